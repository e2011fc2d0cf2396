/*
 * Calls onTimeout on a weakly held callback unless its latch is counted down within timeoutMillis.
 * The thread starts in the constructor, so a single countDown before the deadline cancels the
 * callback. An interrupt while waiting fires the callback as if time ran out, and a callback that
 * was already garbage-collected is skipped.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TimeoutWatcher extends Thread {
    public final CountDownLatch latch;
    public final WeakReference targetRef;
    public final long timeoutMillis;
    public boolean timedOut;

    public TimeoutWatcher(TimeoutCallback callback, long timeoutMillis) {
        this.targetRef = new WeakReference(callback);
        this.timeoutMillis = timeoutMillis;
        this.latch = new CountDownLatch(1);
        this.timedOut = false;
        start();
    }

    @Override
    public final void run() {
        TimeoutCallback callback;
        WeakReference reference = this.targetRef;
        try {
            // await returns true only when the count reached zero in time, and the thread then
            // ends without calling back.
            if (this.latch.await(this.timeoutMillis, TimeUnit.MILLISECONDS) || (callback = (TimeoutCallback) reference.get()) == null) {
                return;
            }
            callback.onTimeout();
            this.timedOut = true;
        } catch (InterruptedException interrupted) {
            TimeoutCallback interruptedCallback = (TimeoutCallback) reference.get();
            if (interruptedCallback != null) {
                interruptedCallback.onTimeout();
                this.timedOut = true;
            }
        }
    }
}
