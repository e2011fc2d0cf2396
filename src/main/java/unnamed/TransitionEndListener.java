package unnamed;

import android.transition.Transition;

import app.zenrodor.activity.BaseDetailAlbumActivity;

/**
 * Ends the album screen's shared-element enter: once the window transition ends or is cancelled,
 * the timeout is dropped and the transition state is cleared, restoring the target holder.
 */
public final class TransitionEndListener implements Transition.TransitionListener {
    public final BaseDetailAlbumActivity activity;
    public final SharedElementHelper helper;

    public TransitionEndListener(BaseDetailAlbumActivity activity, SharedElementHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    public final void finish() {
        // A listener from an earlier transition does nothing once another helper took over.
        if (activity.sharedElementCallback != helper) {
            return;
        }
        activity.mainHandler.removeCallbacks(activity.enterTimeoutTask);
        activity.clearTransitionState(true);
    }

    @Override
    public final void onTransitionStart(Transition transition) {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        finish();
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
        finish();
    }

    @Override
    public final void onTransitionPause(Transition transition) {
    }

    @Override
    public final void onTransitionResume(Transition transition) {
    }
}
