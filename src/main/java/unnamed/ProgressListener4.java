package unnamed;

/**
 * Told how many more bytes a copy, encryption or decryption has processed.
 */
public interface ProgressListener4 {
    void onProgress(long bytes);
}
