/*
 * Pairs a Handler with a HandlerCallback; pending is the only mutable field and starts false.
 */
package unnamed;

import android.os.Handler;

public final class HandlerCallbackHolder {
    public final Handler handler;
    public final HandlerCallback callback;
    public boolean pending;

    public HandlerCallbackHolder(final Handler handler, final HandlerCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }
}
