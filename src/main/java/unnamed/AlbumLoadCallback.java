package unnamed;

import app.zenrodor.activity.ImagePagerActivity;

import java.util.ArrayList;

/**
 * Result of the pager's album reload. The pager's running-reload mark is cleared and the list is
 * shown; a reload asked for meanwhile is started again.
 */
public final class AlbumLoadCallback implements ResultsListener {
    public final ImagePagerActivity activity;
    public final GalleryAlbum album;

    public AlbumLoadCallback(ImagePagerActivity activity, GalleryAlbum album) {
        this.activity = activity;
        this.album = album;
    }

    @Override
    public final void onStart2() {
        activity.onStart2();
    }

    @Override
    public final void onResults(ArrayList list) {
        ImagePagerActivity activity = this.activity;
        if (activity.lastAlbum == album) {
            activity.lastAlbum = null;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.onResults(list);
        if (activity.dataChangePending) {
            activity.dataChangePending = false;
            activity.requestAlbumReload();
        }
    }
}
