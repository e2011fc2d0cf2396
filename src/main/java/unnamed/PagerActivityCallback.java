package unnamed;

import app.zenrodor.activity.PrivacyImagePagerActivity;

/**
 * Runs once notification permission allows it (kind 14: PrivacyImagePagerActivity): the backup
 * of the shown item into pendingBackupFolder starts, and the field is cleared first.
 */
public final class PagerActivityCallback implements Runnable {
    public final PrivacyImagePagerActivity activity;
    public final byte kind;

    public PagerActivityCallback(PrivacyImagePagerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String albumId = activity.pendingBackupFolder != null ? activity.pendingBackupFolder : "";
        activity.pendingBackupFolder = null;
        activity.startCloudBackup(albumId);
    }
}
