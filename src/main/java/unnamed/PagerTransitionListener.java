/*
 * end and cancel both call clearTransitionState, so the state is reset whichever way the window
 * transition stops. start, pause and resume do nothing.
 */
package unnamed;

import android.transition.Transition;

import app.zenrodor.activity.BaseImagePagerActivity;

/**
 * Ends the pager's shared-element enter: when the window transition ends or is cancelled, the
 * transition state is cleared.
 */
public final class PagerTransitionListener implements Transition.TransitionListener {
    public final BaseImagePagerActivity activity;

    public PagerTransitionListener(BaseImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        activity.clearTransitionState();
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
        // Cancel is handled like end, so a transition that is cut short leaves no transition state
        // behind.
        activity.clearTransitionState();
    }

    @Override
    public final void onTransitionPause(Transition transition) {
    }

    @Override
    public final void onTransitionResume(Transition transition) {
    }
}
