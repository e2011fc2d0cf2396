package unnamed;

/**
 * The last progress notification shown for a task, kept so CloudBackupNotifier can post it again.
 * A negative progress is an indeterminate bar.
 */
public final class ProgressState {
    public final String title;
    public final int progress;
    public final String fileName;
    public final String speed;

    public ProgressState(String title, int progress, String fileName, String speed) {
        this.title = title;
        this.progress = progress;
        this.fileName = fileName;
        this.speed = speed;
    }
}
