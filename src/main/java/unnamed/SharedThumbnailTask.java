package unnamed;

import android.content.Intent;

import app.zenrodor.activity.BaseDetailAlbumActivity;

import java.util.ArrayList;

/**
 * Prepares a media item the pager returned changed: off the main thread it is checked against the
 * album again, then on the main thread the grid takes the new version (or drops the item) and the
 * shared target is searched. Work from an older transition generation is dropped.
 */
public final class SharedThumbnailTask implements Runnable {
    public final BaseDetailAlbumActivity activity;
    public final GalleryAlbum album;
    public final MediaItem2 media;
    public final int generation;
    public final SharedElementHelper helper;
    public final Intent intent;

    public SharedThumbnailTask(BaseDetailAlbumActivity activity, GalleryAlbum album, MediaItem2 media, int generation, SharedElementHelper helper, Intent intent) {
        this.activity = activity;
        this.album = album;
        this.media = media;
        this.generation = generation;
        this.helper = helper;
        this.intent = intent;
    }

    @Override
    public final void run() {
        final MediaItem2 resolved = BaseDetailAlbumActivity.resolveMediaForAlbum(album, media);
        activity.mainHandler.post(() -> apply(resolved));
    }

    public final void apply(MediaItem2 resolved) {
        BaseDetailAlbumActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed() || (activity.transitionGeneration != generation) || (activity.sharedElementCallback != helper) || (activity.mediaAdapter == null)) {
            return;
        }
        helper.waitingForUpdate = false;
        ArrayList<MediaItem2> medias = activity.getMediaItems();
        int index = activity.indexOfMedia(media.id);
        int listIndex = -1;
        for (int i = 0; i < medias.size(); ++i) {
            if (media.id.equals(medias.get(i).id)) {
                listIndex = i;
                break;
            }
        }
        if (resolved != null) {
            if (listIndex >= 0) {
                medias.set(listIndex, resolved);
            } else {
                medias.add(resolved);
            }
        } else if (listIndex >= 0) {
            medias.remove(listIndex);
        }
        if ((resolved == null) || (index < 0) || !resolved.isSameContent((MediaItem2) activity.mediaAdapter.items.get(index))) {
            activity.mediaAdapter.setData(medias);
        }
        activity.scrollToSharedTarget(intent, activity.indexOfMedia(media.id), helper);
    }
}
