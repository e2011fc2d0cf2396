package unnamed;

import app.zenrodor.activity.PrivacyDetailAlbumActivity;

/**
 * Runs once notification permission allows it (kind 13: PrivacyDetailAlbumActivity): the backup
 * parked in pendingFolderId starts, and the field is cleared first.
 */
public final class NotificationPermissionCallback implements Runnable {
    public final PrivacyDetailAlbumActivity activity;
    public final byte kind;

    public NotificationPermissionCallback(PrivacyDetailAlbumActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String folderId = activity.pendingFolderId;
        activity.pendingFolderId = null;
        activity.startCloudBackup(folderId == null ? "" : folderId);
    }
}
