/*
 * Acts once, when its transition ends: it hides the current page's UI, clears the
 * opened-from-album flag and detaches itself. The other callbacks do nothing.
 */
package app.zenrodor.callback;

import android.transition.Transition;

import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.settings.ImagePageFragment;

public final class ImagePagerTransitionListener implements Transition.TransitionListener {
    public final BaseImagePagerActivity activity;
    public final Transition transition;

    public ImagePagerTransitionListener(BaseImagePagerActivity baseImagePagerActivity, Transition transition) {
        this.activity = baseImagePagerActivity;
        this.transition = transition;
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        BaseImagePagerActivity baseImagePagerActivity = this.activity;
        ((ImagePageFragment) baseImagePagerActivity.currentFragment()).markUiHidden();
        baseImagePagerActivity.openedFromAlbum = false;
        // Removes itself from the stored transition, not the argument, so later runs of that
        // transition skip this work.
        this.transition.removeListener(this);
    }

    @Override
    public final void onTransitionPause(Transition transition) {
    }

    @Override
    public final void onTransitionResume(Transition transition) {
    }

    @Override
    public final void onTransitionStart(Transition transition) {
    }
}
