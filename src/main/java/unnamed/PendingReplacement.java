package unnamed;

/**
 * A remote copy that a new upload replaces; it is deleted from Drive once the whole batch is up,
 * or saved back into cloud_files when the batch is rolled back.
 */
public final class PendingReplacement {
    public final DriveFileEntry entry;

    public PendingReplacement(DriveFileEntry entry) {
        this.entry = entry;
    }
}
