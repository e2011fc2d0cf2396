package unnamed;

/**
 * One Drive folder of the backup as the cloud_folders table holds it.
 */
public final class DriveFolderEntry {
    public final long modified;
    public final String folderId;
    public final String folderName;
    public final String folderPath;

    public DriveFolderEntry(long modified, String folderId, String folderName, String folderPath) {
        this.modified = modified;
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderPath = folderPath;
    }
}
