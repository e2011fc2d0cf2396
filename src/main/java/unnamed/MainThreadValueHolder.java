/*
 * Value holder whose value is a plain lock object. The no-argument form creates a fresh lock and a
 * Handler on the main looper with a callback bound to this holder. The other form wraps a given
 * object. release does nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadValueHolder implements ValueHolder {
    public static MainThreadValueHolder instance;
    public final Object lock;

    public MainThreadValueHolder() {
        this.lock = new Object();
        // The Handler is not kept in a field; its callback receives this holder.
        new Handler(Looper.getMainLooper(), new MainThreadCallback(this, (byte) 1));
    }

    @Override
    public final Object getValue() {
        return this.lock;
    }

    @Override
    public final void release() {
    }

    /**
     * Uses the given object as the value and creates no Handler.
     */
    public MainThreadValueHolder(Object lock) {
        this.lock = lock;
    }
}
