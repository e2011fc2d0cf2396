/*
 * When a ratio-change animation ends, clears the fragment's reference to it. Then, only if the
 * fragment is still attached and has a crop overlay, it sets the final rect, applies the crop from
 * the overlay and fits the view, in that order.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;

import app.zenrodor.edit.fragment.CropVideoFragment;

/** Kind 1: a ratio change has animated to its rect; the crop is applied and the view fitted to it. */
public final class CropRectAnimatorListener extends AnimatorListenerAdapter {
    public final CropVideoFragment fragment;
    public final RectF target;
    public final byte kind;

    public CropRectAnimatorListener(CropVideoFragment fragment, RectF target, byte kind) {
        this.fragment = fragment;
        // Copied so that later changes to the caller's rect cannot shift the end target.
        this.target = new RectF(target);
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The reference is cleared only while it still points to this animation, so a newer
        // animator is kept.
        if (fragment.ratioAnimator == animation) {
            fragment.ratioAnimator = null;
        }
        if (!fragment.isAdded() || fragment.cropOverlay == null) return;
        fragment.cropOverlay.setCropViewRect(target);
        fragment.applyCropRectFromOverlay();
        fragment.fitCropToOverlay();
    }
}
