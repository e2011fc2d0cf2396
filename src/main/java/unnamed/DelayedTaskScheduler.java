/*
 * Registers with the app state monitor at construction and reacts to its enabled flag. Disabling
 * cancels the pending future and records how much of its delay was left from deadlineMs. Enabling
 * schedules task again for that remainder. Both branches lock on this and test paused, so repeated
 * calls with the same value do nothing.
 */
package unnamed;

import android.os.SystemClock;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Pauses the pending task when disabled and reschedules it with the remaining delay when enabled again.
 */
public final class DelayedTaskScheduler implements BooleanCallback {

    public final ScheduledExecutorService executor;

    public ScheduledFuture scheduledTask;
    public long deadlineMs = -1;
    public long remainingDelayMs = -1;
    public DeferredTask task = null;

    public boolean paused = false;

    public DelayedTaskScheduler(ScheduledExecutorService executor) {
        this.executor = executor;
        ServiceRegistry.INSTANCE.appStateMonitor.addListener(this);
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        if (enabled) {
            synchronized (this) {
                if (paused) {

                    // A remaining delay of zero or less means the deadline had passed while
                    // paused, and the task is not scheduled again.
                    if (remainingDelayMs > 0) {
                        if (scheduledTask != null && scheduledTask.isCancelled()) {
                            scheduledTask = executor.schedule(task, remainingDelayMs,
                                    TimeUnit.MILLISECONDS);
                        }
                    }

                    paused = false;
                }

            }
        } else {
            synchronized (this) {
                if (!paused) {

                    // With nothing pending, -1 makes the next enable skip rescheduling.
                    if (scheduledTask == null || scheduledTask.isDone()) {
                        remainingDelayMs = -1;
                    } else {

                        scheduledTask.cancel(true);

                        // Deadline 10,000 ms and current time 7,500 ms give 2,500 ms left to wait
                        // after resuming.
                        remainingDelayMs = deadlineMs - SystemClock.elapsedRealtime();
                    }

                    paused = true;
                }

            }
        }
    }
}
