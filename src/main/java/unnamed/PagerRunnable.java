package unnamed;

import app.zenrodor.activity.BaseImagePagerActivity;

/**
 * Posted steps of the pager's shared-element transitions. Kind 0 looks again for a drawn return
 * frame, kind 1 starts a postponed enter the page never released, kind 2 clears an enter whose
 * end never arrived, kind 3 lays the chrome out again after the thumbnail strip changed.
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
            case 3:
                // The thumbnail strip was refreshed and may have been shown or hidden.
                activity.updateChromeLayout();
                return;
            default:
        }
    }
}
