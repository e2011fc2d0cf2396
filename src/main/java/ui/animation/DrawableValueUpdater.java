/*
 * Animator listener that copies each animated value into one slot of an AnimatedDrawable's values
 * array, then invalidates the drawable so that it redraws.
 */
package ui.animation;

import android.animation.ValueAnimator;

public final class DrawableValueUpdater implements ValueAnimator.AnimatorUpdateListener{

    public final AnimatedDrawable drawable;
    public final int index;

    public DrawableValueUpdater(AnimatedDrawable drawable, int index) {
        this.drawable = drawable;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        drawable.values[index] = (float) animation.getAnimatedValue();
        drawable.invalidateSelf();
    }
    
}
