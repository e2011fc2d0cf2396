/*
 * Binder-style callback interface for reporting completion, raw data, error codes, progress,
 * readiness and results.
 */
package unnamed;

import android.os.IInterface;

public interface ServiceCallback extends IInterface {
    void onComplete();

    void onData(byte[] data);

    void onErrorCode(int code);

    void onProgress(int pct);

    void onReady();

    void onResult(ResultEnvelope envl, String msg);
}
