package unnamed;

import app.zenrodor.activity.BaseImagePagerActivity;

/**
 * Posted steps of the pager's shared-element transitions. Kind 0 looks again for a drawn return
 * frame, kind 1 starts a postponed enter the page never released, kind 2 clears an enter whose
 * end never arrived.
 */
public final class PagerRunnable implements Runnable {
    public final BaseImagePagerActivity activity;
    public final byte kind;

    public PagerRunnable(BaseImagePagerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BaseImagePagerActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.awaitReturnFrame();
                return;
            case 1:
                activity.completeSharedEnter();
                return;
            case 2:
                activity.clearTransitionState();
                return;
            default:
        }
    }
}
