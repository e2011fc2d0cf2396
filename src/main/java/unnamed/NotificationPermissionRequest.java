/*
 * Each kind casts the stored activity to the screen it was made for, copies the parked list,
 * clears the parked fields and only then starts the transfer. A second run therefore finds nothing
 * parked and passes null on. A kind given the wrong screen fails with ClassCastException.
 */
package unnamed;

import app.zenrodor.activity.PrivacyCloudDetailActivity;
import app.zenrodor.activity.PrivacyCloudImagePagerActivity;

import java.util.ArrayList;

/**
 * Runs once notification permission allows a parked cloud transfer to start: kind 0 the backup
 * parked in PrivacyCloudDetailActivity.pendingBackupList, kind 1 its restore parked in
 * pendingRestoreList and pendingRestoreAlbum, kind 12 the restore parked in
 * PrivacyCloudImagePagerActivity. The pending fields are cleared first.
 */
public final class NotificationPermissionRequest implements Runnable {
    /**
     * Object because kinds 0 and 1 need a PrivacyCloudDetailActivity and every other kind a
     * PrivacyCloudImagePagerActivity.
     */
    public final Object activity;
    public final byte kind;

    public NotificationPermissionRequest(Object activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                PrivacyCloudDetailActivity detail = (PrivacyCloudDetailActivity) activity;
                // Copying before clearing hands backupMedias its own list, so a list parked later
                // on the screen cannot change it.
                ArrayList pending = detail.pendingBackupList == null ? null : new ArrayList<>(detail.pendingBackupList);
                detail.pendingBackupList = null;
                detail.backupMedias(pending);
                return;
            }
            case 1: {
                PrivacyCloudDetailActivity detail = (PrivacyCloudDetailActivity) activity;
                ArrayList<String> pending = detail.pendingRestoreList == null ? null : new ArrayList<>(detail.pendingRestoreList);
                // The album is read before both fields are cleared and is passed on as read, null
                // included.
                GalleryAlbum album = detail.pendingRestoreAlbum;
                detail.pendingRestoreList = null;
                detail.pendingRestoreAlbum = null;
                detail.restoreMedias(album, pending);
                return;
            }
            // Every kind other than 0 and 1 lands here, not only 12.
            default: {
                PrivacyCloudImagePagerActivity pager = (PrivacyCloudImagePagerActivity) activity;
                ArrayList pending = pager.pendingRestoreList == null ? null : new ArrayList(pager.pendingRestoreList);
                GalleryAlbum album = pager.pendingRestoreAlbum;
                pager.pendingRestoreList = null;
                pager.pendingRestoreAlbum = null;
                pager.startRestore(album, pending);
                return;
            }
        }
    }
}
