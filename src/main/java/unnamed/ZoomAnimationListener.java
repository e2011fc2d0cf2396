/*
 * Feeds each animator frame into a ZoomableExoPlayerView by writing interpolated scale and
 * translation into the view's public fields, then calling applyTransform.
 */
package unnamed;

import android.animation.ValueAnimator;

import app.zenrodor.view.ZoomableExoPlayerView;

/**
 * Steps a double-tap zoom: scale and translation move linearly from their start values to
 * targetScale and target (x, y) as the animator runs from 0 to 1.
 */
public final class ZoomAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ZoomableExoPlayerView view;
    public final float fromScale;
    public final float targetScale;
    public final float fromTranslateX;
    /**
     * target[0] is the x target and target[1] the y target; the array is read on every frame, not
     * copied.
     */
    public final float[] target;
    public final float fromTranslateY;

    public ZoomAnimationListener(ZoomableExoPlayerView view, float fromScale, float targetScale,
                                 float fromTranslateX, float[] target, float fromTranslateY) {
        this.view = view;
        this.fromScale = fromScale;
        this.targetScale = targetScale;
        this.fromTranslateX = fromTranslateX;
        this.target = target;
        this.fromTranslateY = fromTranslateY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a Float animator, such as ofFloat(0f, 1f); at 0.5, scale 1 to 3 gives 2.
        float fraction = (float) animation.getAnimatedValue();
        view.scale = fromScale + (targetScale - fromScale) * fraction;
        view.translateX = fromTranslateX + (target[0] - fromTranslateX) * fraction;
        view.translateY = fromTranslateY + (target[1] - fromTranslateY) * fraction;
        // It is called after all three fields are written, so it sees this frame's full values.
        view.applyTransform();
    }
}
