package unnamed;

import app.zenrodor.activity.PrivacyCloudActivity;

import java.util.ArrayList;

/**
 * Runs once notification permission allows it (kind 11: PrivacyCloudActivity): the restore parked
 * in pendingRestoreItems and pendingAlbum starts, and both fields are cleared first.
 */
public final class PendingRestoreRunnable implements Runnable {
    public final PrivacyCloudActivity activity;
    public final byte kind;

    public PendingRestoreRunnable(PrivacyCloudActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ArrayList<String> items = activity.pendingRestoreItems != null
                ? new ArrayList<>(activity.pendingRestoreItems) : null;
        GalleryAlbum album = activity.pendingAlbum;
        activity.pendingRestoreItems = null;
        activity.pendingAlbum = null;
        activity.restoreItems(album, items);
    }
}
