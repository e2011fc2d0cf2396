package unnamed;

import app.zenrodor.activity.ImagePagerActivity;

/**
 * Deferred steps of the media pager: kind 0 refreshes its data, kind 1 finishes once the pending
 * edit result no longer holds the exit back.
 */
public final class PagerStateRunnable implements Runnable {
    public final ImagePagerActivity activity;
    public final byte kind;

    public PagerStateRunnable(ImagePagerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ImagePagerActivity activity = this.activity;
        if (activity.isDestroyed()) {
            return;
        }
        switch (kind) {
            case 0:
                activity.onDataChanged();
                return;
            default:
                activity.finishIfExitPending();
        }
    }
}
