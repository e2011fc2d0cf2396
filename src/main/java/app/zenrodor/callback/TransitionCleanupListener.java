/*
 * Detaches itself and the activity's shared element callback once a shared element transition
 * finishes or is cancelled. Kind 0 cleans up the exit transition of a BaseDetailAlbumActivity.
 * Kind 1 cleans up its enter transition and then hands a new TransitionEndEvent to M8.e_2.b().e.
 * Other kinds clean up the exit transition of any Activity. Cancel and end run the same steps,
 * while start, pause and resume do nothing.
 */
package app.zenrodor.callback;

import android.app.Activity;
import android.transition.Transition;

import app.zenrodor.activity.BaseDetailAlbumActivity;
import app.zenrodor.event.TransitionEndEvent;

public final class TransitionCleanupListener implements Transition.TransitionListener {
    public final int kind;
    public final Activity activity;

    public TransitionCleanupListener(Activity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    private final void ignoreTransitionA(Transition transition) {
    }

    private final void ignoreTransitionB(Transition transition) {
    }

    private final void ignoreTransitionC(Transition transition) {
    }

    private final void ignoreTransitionD(Transition transition) {
    }

    private final void ignoreTransitionE(Transition transition) {
    }

    private final void ignoreTransitionF(Transition transition) {
    }

    private final void ignoreTransitionG(Transition transition) {
    }

    private final void ignoreTransitionH(Transition transition) {
    }

    private final void ignoreTransitionI(Transition transition) {
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
        // Kinds 0 and 1 cast the activity to BaseDetailAlbumActivity, so building them with
        // another activity throws ClassCastException on the first callback.
        switch (kind) {
            case 0:
                BaseDetailAlbumActivity baseDetailAlbumActivity = (BaseDetailAlbumActivity) this.activity;
                // Removal targets the window's current exit transition, so the listener must have
                // been added to that same transition object for this to detach it.
                baseDetailAlbumActivity.getWindow().getSharedElementExitTransition().removeListener(this);
                baseDetailAlbumActivity.setExitSharedElementCallback(null);
                return;
            case 1:
                BaseDetailAlbumActivity baseDetailAlbumActivity2 = (BaseDetailAlbumActivity) this.activity;
                baseDetailAlbumActivity2.getWindow().getSharedElementEnterTransition().removeListener(this);
                baseDetailAlbumActivity2.setEnterSharedElementCallback(null);
                // Posted only after the listener and callback are removed, so receivers see the
                // enter transition already cleaned up.
                M8.e_2.b().e(new TransitionEndEvent());
                return;
            default:
                Activity activity = this.activity;
                activity.getWindow().getSharedElementExitTransition().removeListener(this);
                activity.setExitSharedElementCallback(null);
                return;
        }
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        // Same steps as onTransitionCancel, so a finished transition and a cancelled one leave the
        // activity in the same state.
        switch (kind) {
            case 0:
                BaseDetailAlbumActivity baseDetailAlbumActivity = (BaseDetailAlbumActivity) this.activity;
                baseDetailAlbumActivity.getWindow().getSharedElementExitTransition().removeListener(this);
                baseDetailAlbumActivity.setExitSharedElementCallback(null);
                return;
            case 1:
                BaseDetailAlbumActivity baseDetailAlbumActivity2 = (BaseDetailAlbumActivity) this.activity;
                baseDetailAlbumActivity2.getWindow().getSharedElementEnterTransition().removeListener(this);
                baseDetailAlbumActivity2.setEnterSharedElementCallback(null);
                M8.e_2.b().e(new TransitionEndEvent());
                return;
            default:
                Activity activity = this.activity;
                activity.getWindow().getSharedElementExitTransition().removeListener(this);
                activity.setExitSharedElementCallback(null);
                return;
        }
    }

    @Override
    public final void onTransitionPause(Transition transition) {
        int i = this.kind;
    }

    @Override
    public final void onTransitionResume(Transition transition) {
        int i = this.kind;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        int i = this.kind;
    }
}
