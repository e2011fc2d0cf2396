package unnamed;

import android.os.AsyncTask;

import app.zenrodor.activity.EditedMediaTask;
import app.zenrodor.activity.ImagePagerActivity;

/**
 * Deferred steps of the media pager: kind 0 looks the pending edit result up again (the retry of
 * InsertImageRunnable while the new file is not in the media store yet), kind 1 finishes once the
 * pending edit result no longer holds the exit back.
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
                if (activity.pendingUri != null) {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new EditedMediaTask(activity, activity.pendingUri, activity.generation));
                }
                return;
            default:
                activity.finishIfExitPending();
        }
    }
}
