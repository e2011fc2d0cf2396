/*
 * On each animation frame the animated fraction is passed with the start and end offset of each
 * axis to CropVideoFragment.lerp. Both results are written into cropState before
 * pushCropToPreview, so the preview follows every step.
 */
package unnamed;

import android.animation.ValueAnimator;

import app.zenrodor.edit.fragment.CropVideoFragment;

/** Kind 1: moves the shown video offset from where a drag past the edge left it to the allowed one. */
public final class OffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CropVideoFragment fragment;
    public final float fromX, toX, fromY, toY;
    public final byte kind;

    public OffsetUpdateListener(CropVideoFragment fragment, float fromX, float toX, float fromY, float toY, byte kind) {
        this.fragment = fragment;
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The fraction is read, not the animated value, so the start and end points come only from
        // the fields. kind is never read.
        float t = animation.getAnimatedFraction();
        fragment.cropState.displayOffsetX = CropVideoFragment.lerp(fromX, toX, t);
        fragment.cropState.displayOffsetY = CropVideoFragment.lerp(fromY, toY, t);
        fragment.pushCropToPreview();
    }
}
