package unnamed;

import java.io.File;

/**
 * One backed-up file as the cloud_files table and the Drive listing hold it: its path in the
 * backup, the path it was read from on the device, the Drive file id, its folder, and size,
 * modification time, SHA-256 and duration used to tell whether it changed.
 */
public final class DriveFileEntry {
    public final String relativePath;
    public final String localRelativePath;
    public final File file;
    public final long size;
    public final long modified;
    public final String sha256;
    public String remoteId;
    public String folderId;
    public String folderName;
    public long duration;

    public DriveFileEntry(String relativePath, String localRelativePath, File file, long size, long modified, String sha256) {
        this.relativePath = relativePath;
        this.localRelativePath = localRelativePath;
        this.file = file;
        this.size = size;
        this.modified = modified;
        this.sha256 = sha256;
    }
}
