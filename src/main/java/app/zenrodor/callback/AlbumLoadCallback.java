/*
 * Reacts to an album load finishing in PrivacyDetailAlbumActivity, and kind picks one of two
 * flows. Kind 0 reloads the open album when the target album has the same description as the
 * current one; otherwise it posts an AlbumSelectedEvent for the target. Every other kind posts an
 * AlbumChangedEvent that carries the loaded list for the current album, then an AlbumSelectedEvent
 * for the target. Each path ends by taking the activity out of selection mode.
 */
package app.zenrodor.callback;

import app.zenrodor.activity.PrivacyDetailAlbumActivity;
import events.AlbumChangedEvent;
import events.AlbumSelectedEvent;
import app.model.Playlist;
import tasks.ResultCallback;

import M8.e_2;

import java.util.ArrayList;

public final class AlbumLoadCallback implements ResultCallback
{
    public final int kind;
    public final PrivacyDetailAlbumActivity activity;
    public final Playlist album;

    public AlbumLoadCallback(PrivacyDetailAlbumActivity activity, Playlist album, int kind)
    {
        this.kind = kind;
        this.activity = activity;
        this.album = album;
    }

    @Override
    public final void onLoaded(ArrayList arrayList)
    {
        switch (kind) {
            case 0:
                Playlist aLbum = this.album;
                PrivacyDetailAlbumActivity activity = this.activity;

                // Albums are matched by description rather than identity. equals is called on the
                // target album's description, so that description must not be null.
                if (aLbum.description.equals(activity.currentAlbum.description)) {
                    activity.reloadAlbum();
                } else {
                    AlbumSelectedEvent event = new AlbumSelectedEvent();
                    event.album = aLbum;
                    e_2.b().e(event);
                }

                activity.setSelectionMode(false);
                break;

            case 1: {
                // Kind 1 and the default run the same steps. The changed event for the current
                // album, with the loaded items, is posted before the selected event for the target
                // album.
                AlbumChangedEvent event2 = new AlbumChangedEvent();
                PrivacyDetailAlbumActivity activity2 = this.activity;

                event2.album = activity2.currentAlbum;
                event2.items = arrayList;
                e_2.b().e(event2);

                AlbumSelectedEvent event3 = new AlbumSelectedEvent();
                event3.album = this.album;
                e_2.b().e(event3);

                activity2.setSelectionMode(false);
                break;
            }

            default: {
                AlbumChangedEvent event4 = new AlbumChangedEvent();
                PrivacyDetailAlbumActivity activity3 = this.activity;

                event4.album = activity3.currentAlbum;
                event4.items = arrayList;
                e_2.b().e(event4);

                AlbumSelectedEvent event5 = new AlbumSelectedEvent();
                event5.album = this.album;
                e_2.b().e(event5);

                activity3.setSelectionMode(false);
            }
        }
    }
}
