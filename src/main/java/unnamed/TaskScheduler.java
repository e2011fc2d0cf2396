package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs tasks on the main thread after a delay. A task that carries a tag can be cancelled by that
 * tag until it runs.
 */
public final class TaskScheduler {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TaskScheduler() {
    }

    public interface Tagged {
        String getTag();
    }

    public static void schedule(Runnable task, long delayMs) {
        String tag = task instanceof Tagged ? ((Tagged) task).getTag() : null;
        Object token = tag != null ? tag.intern() : null;
        HANDLER.postAtTime(task, token, SystemClock.uptimeMillis() + delayMs);
    }

    public static void cancel(String tag) {
        HANDLER.removeCallbacksAndMessages(tag != null ? tag.intern() : null);
    }
}
