package app.threading;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler that UiThreadHandler's kind 0 posts through, and the lock that guards
 * the pending counts of the posted batches.
 */
public final class SelectionLayoutListener {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Object lock = new Object();

    private SelectionLayoutListener() {
    }
}
