package unnamed;

/**
 * Told the number of bytes of one file transferred so far.
 */
public interface ProgressListener {
    void onProgress(long transferred);
}
