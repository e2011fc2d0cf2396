package unnamed;

/**
 * Turns the bytes done of one file into the progress of the whole run: kind 0 for a download,
 * kind 1 for an upload, whose progress stops at 95% until the upload is confirmed.
 */
public final class ProgressListener {
    public final DriveBackupManager manager;
    public final String fileName;
    /** Bytes of the run done before this file. */
    public final long doneBefore;
    public final long total;
    public final byte kind;

    public ProgressListener(DriveBackupManager manager, String fileName, long doneBefore, long total, byte kind) {
        this.manager = manager;
        this.fileName = fileName;
        this.doneBefore = doneBefore;
        this.total = total;
        this.kind = kind;
    }

    public final void onProgress(long transferred) {
        switch (kind) {
            case 0:
                manager.reportProgress(doneBefore + transferred, total, fileName);
                return;
            default:
                manager.reportCappedProgress(doneBefore + transferred, total, fileName);
                return;
        }
    }
}
