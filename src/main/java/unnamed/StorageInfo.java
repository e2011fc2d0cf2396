package unnamed;

/**
 * The storage volumes found by FileUtils.getStorageInfo: canonical roots of the readable volumes
 * (primary first), the volumes other than primary storage, and when they were detected
 * (SystemClock.elapsedRealtime).
 */
public final class StorageInfo {
    public String[] readablePaths;
    public String[] otherPaths;
    public long timestamp;
}
