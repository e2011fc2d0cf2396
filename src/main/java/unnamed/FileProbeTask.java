/*
 * Callable that performs one query on a File, chosen by a kind byte. Kinds 0, 1, 2 and 4 return
 * isDirectory, exists, lastModified and list, and any other kind returns isFile. Kind 3 builds a
 * MediaItem2 for a regular file, reading its path, size, time and parent, and classifies it as
 * image or not. For non-images it also reads a duration from a sidecar. Failures in that build are
 * logged through PrivacyScanLogger and replaced by fallbacks instead of being thrown.
 */
package unnamed;

import java.io.File;
import java.util.Set;
import java.util.concurrent.Callable;

public final class FileProbeTask implements Callable {
    public final File file;

    /**
     * Picks the query in call; values above 4 fall to the isFile default.
     */
    public final byte kind;

    public FileProbeTask(File file, byte kind) {
        this.kind = kind;
        this.file = file;
    }

    @Override
    public final Object call() {
        byte kind = this.kind;
        File file = this.file;
        switch (kind) {
            case 0:
                return file.isDirectory();
            case 1:
                return file.exists();
            case 2:
                return file.lastModified();
            case 3: {
                MediaItem2 item = null;
                // A null file, a path that is not a regular file, or an isFile call that throws
                // all return null, not a partial item.
                if (file != null) {
                    try {
                        if (!file.isFile()) {
                            return item;
                        }
                    } catch (RuntimeException ex) {
                        return item;
                    }
                    String absolutePath = PrivacyMediaUtils.getFilePath(file);
                    String absolutePath2 = PrivacyMediaUtils.getFilePath(file);
                    long lastModified;
                    try {
                        lastModified = file.lastModified();
                    } catch (RuntimeException ex) {
                        PrivacyScanLogger.logFileIssue("privacy_last_modified_failed", file, ex);
                        // On failure the time falls back to 0, so dateModified becomes 0 and id
                        // ends in "_0".
                        lastModified = 0L;
                    }
                    item = new MediaItem2();
                    item.key = absolutePath;
                    item.path = absolutePath2;
                    long length;
                    try {
                        length = file.length();
                    } catch (RuntimeException ex) {
                        PrivacyScanLogger.logFileIssue("privacy_file_length_failed", file, ex);
                        length = 0L;
                    }
                    item.size = length;
                    // Stored in seconds, truncated: 1234567 ms becomes 1234.
                    item.dateModified = lastModified / 1000;
                    item.type = 2;
                    // With lastModified 1234567, a path /x/a.mp4 gives id "/x/a.mp4_1234567".
                    item.id = absolutePath + '_' + lastModified;
                    File parentFile = file.getParentFile();
                    if (parentFile != null) {
                        item.parentPath = PrivacyMediaUtils.getFilePath(parentFile);
                    }
                    if (PrivacyMediaUtils.isImageName(item.path)) {
                        item.mediaType = 1;
                    } else {
                        // The duration is kept in a small text file next to the media file
                        File file2 = FileUtils.getDurationFile(item.path);
                        try {
                            long length2;
                            try {
                                length2 = file2.length();
                            } catch (RuntimeException ex) {
                                PrivacyScanLogger.logFileIssue("privacy_file_length_failed", file2, ex);
                                length2 = 0L;
                            }
                            // Only a sidecar of 1 to 64 bytes is read. A length of 0, including
                            // one that fell back after a failure, leaves duration unset. A longer
                            // sidecar is only logged.
                            if (length2 > 0 && length2 <= 64) {
                                byte[] byteArray;
                                try {
                                    byteArray = org.apache.commons.io.FileUtils.readFileToByteArray(file2);
                                } catch (Exception e) {
                                    PrivacyScanLogger.logFileIssue("privacy_read_file_failed", file2, e);
                                    // An empty array makes parseLong fail on the empty string,
                                    // which the outer catch logs as a sidecar failure.
                                    byteArray = new byte[0];
                                }
                                // Text that is not a whole number also throws here, leaving
                                // duration unset.
                                item.duration = Long.parseLong(new String(byteArray).trim());
                            } else if (length2 > 64) {
                                Set reportedKeys = PrivacyScanLogger.reportedKeys;
                                String path = null;
                                try {
                                    path = file2.getAbsolutePath();
                                } catch (RuntimeException ignored) {
                                }
                                PrivacyScanLogger.logIssue("privacy_duration_sidecar_too_large", path, null);
                            }
                        } catch (Exception e2) {
                            PrivacyScanLogger.logFileIssue("privacy_duration_sidecar_failed", file2, e2);
                        }
                        // Set after the sidecar work so a non-image item is always marked type 2,
                        // even when its duration could not be read.
                        item.mediaType = 2;
                    }
                }
                return item;
            }
            case 4:
                return file.list();
            default:
                return file.isFile();
        }
    }
}
