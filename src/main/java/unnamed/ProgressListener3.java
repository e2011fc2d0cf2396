package unnamed;

/**
 * Told the progress of a whole backup or restore run: the file being transferred, the percent
 * done (-1 when the total is unknown), and the bytes done of the total.
 */
public interface ProgressListener3 {
    void onProgress(String fileName, int percent, long doneBytes, long totalBytes);
}
