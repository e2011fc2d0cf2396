package app.zenrodor.interfaces;

/**
 * Reports progress as a long value.
 */
public interface IProgress {
    void onProgress(long seek);
}
