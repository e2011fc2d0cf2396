/*
 * Lets callers cancel or poll a Future that may be null.
 */
package unnamed;

import java.util.concurrent.Future;

/** Null-safe helpers for background jobs. */
public final class JobUtils {
    private JobUtils() {
    }

    public static void cancel(Future<?> job) {
        if (job != null) {
            // true also interrupts the thread of a job that is already running.
            job.cancel(true);
        }
    }

    public static boolean isActive(Future<?> job) {
        // Jobs that were cancelled or failed also count as done.
        return job != null && !job.isDone();
    }
}
