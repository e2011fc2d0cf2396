package app.zenrodor.interfaces;

import unnamed.ProgressListener4;

/**
 * Reports progress as a long value. It is the ProgressListener4 that CryptoUtils reports to.
 */
public interface IProgress extends ProgressListener4 {
    void onProgress(long seek);
}
