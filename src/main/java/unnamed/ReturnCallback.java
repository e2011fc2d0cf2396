package unnamed;

import app.zenrodor.activity.BaseImagePagerActivity;

/**
 * Finishes the pager's return to the screen it came from once the page played its return
 * animation (kind 2). The page and a fallback timer may both run it; only the first run counts.
 */
public final class ReturnCallback implements Runnable {
    public final byte kind;
    public final BaseImagePagerActivity activity;
    public final MediaItem2 item;
    /** True once the task ran. */
    public boolean done;

    public ReturnCallback(byte kind, BaseImagePagerActivity activity, MediaItem2 item, boolean done) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
        this.done = done;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                BaseImagePagerActivity activity = this.activity;
                // A task replaced or dropped by cancelPendingWork no longer applies.
                if (done || activity.pendingReturnTask != this) {
                    return;
                }
                done = true;
                activity.pendingReturnTask = null;
                activity.mainHandler.removeCallbacks(this);
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.routeToDetailOrSource(item);
                return;
            }
            default:
        }
    }
}
