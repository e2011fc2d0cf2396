/*
 * Drives a ValueAnimator that moves the crop panel's view from one scale and translation to
 * another. On each frame, the animator's fraction is applied through CropVideoFragment.lerp to the
 * scale, x and y pairs at the same moment. The three values are then handed together to the
 * fragment's applyCropTransform.
 */
package unnamed;

import android.animation.ValueAnimator;

import app.zenrodor.edit.fragment.CropVideoFragment;

/** Kind 1: steps the video crop panel's view transform toward the fitted scale and translation. */
public final class TransformUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CropVideoFragment fragment;
    /**
     * Each pair holds the start and target of one channel.
     */
    public final float startScale, targetScale, startX, targetX, startY, targetY;
    public final byte kind;

    public TransformUpdateListener(CropVideoFragment fragment, float startScale, float targetScale, float startX,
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
        // This is the fraction after the animator's interpolator, not the raw elapsed share of the
        // duration. It runs from 0 at the start to 1 at the end.
        float t = animation.getAnimatedFraction();
        // All three values are taken at the same fraction t, so scale and position stay in step
        // and reach their targets together.
        fragment.applyCropTransform(
                CropVideoFragment.lerp(startScale, targetScale, t),
                CropVideoFragment.lerp(startX, targetX, t),
                CropVideoFragment.lerp(startY, targetY, t));
    }
}
