/*
 * Moves the photo crop panel's preview toward a target scale and translation as a ValueAnimator
 * runs. On every frame it computes three values from the stored start and target numbers at the
 * animated fraction and passes them to applyPreviewTransform.
 */
package unnamed;

import android.animation.ValueAnimator;

import app.zenrodor.edit.image.fragment.CropImageFragment;

/**
 * Kind 0: steps the photo crop panel's preview transform from the start to the target scale and
 * translation as the animation runs.
 */
public final class CropUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CropImageFragment fragment;
    /**
     * The start and target pairs are captured once, so every frame is computed from fixed
     * endpoints and not from the transform the previous frame applied.
     */
    public final float startScale, targetScale, startX, targetX, startY, targetY;
    public final byte kind;

    public CropUpdateListener(CropImageFragment fragment, float startScale, float targetScale, float startX,
                              float targetX, float startY, float targetY, byte kind) {
        this.fragment = fragment;
        this.startScale = startScale;
        this.targetScale = targetScale;
        this.startX = startX;
        this.targetX = targetX;
        this.startY = startY;
        this.targetY = targetY;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float t = animation.getAnimatedFraction();
        // Scale, X and Y all use the same fraction, so the zoom and the shift stay in step for the
        // whole animation.
        fragment.applyPreviewTransform(
                CropImageFragment.interpolate(startScale, targetScale, t),
                CropImageFragment.interpolate(startX, targetX, t),
                CropImageFragment.interpolate(startY, targetY, t));
    }
}
