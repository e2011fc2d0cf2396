package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A tab switch waiting for the next pass of the main loop. Several clicks before it runs collapse
 * into the last one.
 */
public final class PendingTab {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable dispatchRunnable;
    public int pendingId;
    public boolean scheduled;
}
