package unnamed;

import java.util.ArrayList;

import app.zenrodor.activity.PrivacyMainActivity;

/**
 * Deferred work of PrivacyMainActivity. Kinds 0, 2 and 3 run after the pager was set to
 * currentTab and select that tab once its page exists. Kinds 1, 4 and 5 run once notification
 * permission is granted: 1 backs up pendingBackupPath, 4 restores pendingRestoreItems into
 * pendingRestoreAlbum and 5 retries the backup of all albums; each pending field is cleared first.
 */
public final class ActivityAction implements Runnable {
    public final byte kind;
    public final PrivacyMainActivity activity;

    public ActivityAction(PrivacyMainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                String path = activity.pendingBackupPath;
                activity.pendingBackupPath = null;
                activity.startBackupForPath(path != null ? path : "");
                return;
            }
            case 4: {
                ArrayList items = activity.pendingRestoreItems;
                GalleryAlbum album = activity.pendingRestoreAlbum;
                activity.pendingRestoreItems = null;
                activity.pendingRestoreAlbum = null;
                if (items != null && !items.isEmpty()) {
                    activity.restoreItems(album, items);
                }
                return;
            }
            case 5:
                activity.pendingBackupRetry = false;
                activity.backupAllAlbums();
                return;
            default:
                activity.selectTab(activity.currentTab, true);
                return;
        }
    }
}
