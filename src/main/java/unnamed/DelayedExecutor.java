/*
 * Runs scheduled tasks after a delay in milliseconds on one background thread, so tasks never
 * overlap. release() leaves that thread running.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class DelayedExecutor implements TaskScheduler {
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    @Override
    public final void release() {
    }

    @Override
    public final void schedule(Runnable runnable, long delayMs) {
        this.executor.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }
}
