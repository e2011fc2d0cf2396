/*
 * Sends one payload through a ClearcutLogger's service callback.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

public final class LogEventSender {
    /**
     * Runs only while the logger is connected. It calls the callback in a fixed order: payload,
     * eventCount, eventCode, then complete and ready. A RemoteException is logged under the GASS
     * tag and goes no further.
     */
    public final synchronized void flush() {
        ClearcutLogger clearcutLogger = this.logger;
        if (clearcutLogger.connected) {
            try {
                ServiceCallback serviceCallback = clearcutLogger.callback;
                serviceCallback.onData(this.payload);
                serviceCallback.onErrorCode(this.eventCount);
                serviceCallback.onProgress(this.eventCode);
                serviceCallback.onComplete();
                serviceCallback.onReady();
            } catch (RemoteException e) {
                Log.d("GASS", "Clearcut log failed", e);
            }
        }
    }

    public final ClearcutLogger logger;
    public final byte[] payload;

    /**
     * eventCode and eventCount are sent as they stand when flush runs, so set them first.
     */
    public short eventCode;

    public int eventCount;

    public LogEventSender(ClearcutLogger clearcutLogger, byte[] bArr) {
        this.logger = clearcutLogger;
        this.payload = bArr;
    }
}
