package unnamed;

import app.zenrodor.fragment.VideoFragment;

/**
 * Runnable chosen by kind. Kind 25 ends a VideoFragment's wait for the frame captured before an
 * exit: the pending action runs without a preview bitmap.
 */
public final class DelayedRunnable implements Runnable {
    public final Object target;
    public final byte kind;

    public DelayedRunnable(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        VideoFragment fragment = (VideoFragment) target;
        if (fragment.pendingAction != null) {
            fragment.storePreviewBitmap(null);
        }
    }
}
