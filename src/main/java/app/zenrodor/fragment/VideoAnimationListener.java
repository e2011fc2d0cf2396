/*
 * Hides the video fragment's preview view when an animation ends and ignores start, cancel and
 * repeat. Android also calls onAnimationEnd after a cancel, so a cancelled animation hides the
 * view too.
 */
package app.zenrodor.fragment;

import android.animation.Animator;
import android.view.View;

public final class VideoAnimationListener implements Animator.AnimatorListener {
    public final VideoFragment fragment;

    public VideoAnimationListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animator animation) {}

    @Override
    public final void onAnimationEnd(Animator animation) {
        fragment.mViewPreview.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {}

    @Override
    public final void onAnimationRepeat(Animator animation) {}
}
