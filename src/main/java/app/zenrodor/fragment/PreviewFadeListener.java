/*
 * Hides the fragment's preview view when an animation it listens to ends, so a fade finishes with
 * that view removed from layout.
 */
package app.zenrodor.fragment;

import android.animation.Animator;
import android.view.View;

public final class PreviewFadeListener implements Animator.AnimatorListener {
    public final VideoFragment fragment;

    public PreviewFadeListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animator animation) {}

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Also runs after a cancel, since Android calls onAnimationEnd after onAnimationCancel.
        fragment.mViewPreview.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {}

    @Override
    public final void onAnimationRepeat(Animator animation) {}
}
