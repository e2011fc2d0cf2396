package unnamed;

/**
 * What one backup or restore run did, counted per media file (sidecar files are not counted).
 */
public final class BackupResult {
    public int uploaded;
    public int restored;
    public int skipped;
    public int failed;
}
