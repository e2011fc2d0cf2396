/*
 * Listener that copies the animator's current Integer value into an ImageView's top margin on each
 * animation frame. The type byte selects a switch branch, but every branch, the default included,
 * runs the same three steps, so each instance behaves the same whatever type it was built with.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class MarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Only selects a branch in onAnimationUpdate; no branch depends on its value.
     */
    public final byte type;
    public final ImageView target;

    public MarginAnimatorListener(ImageView imageView, byte type) {
        this.type = type;
        this.target = imageView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int kind = this.type;
        ImageView imageView = this.target;
        switch (kind) {
            case 0:
                // The view's parent must be a LinearLayout, or this cast throws
                // ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // The animator must produce Integer values, as ValueAnimator.ofInt does; e.g.
                // ofInt(0, 48) moves the view from 0 to 48 pixels below its normal top over the
                // animation.
                layoutParams.topMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                // Setting the params again is what makes the view lay out anew; changing topMargin
                // on the existing object alone does not.
                imageView.setLayoutParams(layoutParams);
                break;
            case 1:
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams2.topMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                imageView.setLayoutParams(layoutParams2);
                break;
            case 2:
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams3.topMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                imageView.setLayoutParams(layoutParams3);
                break;
            case 3:
                LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams4.topMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                imageView.setLayoutParams(layoutParams4);
                break;
            case 4:
                LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams5.topMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                imageView.setLayoutParams(layoutParams5);
                break;
            case 5:
                LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams6.topMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                imageView.setLayoutParams(layoutParams6);
                break;
            case 6:
                LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams7.topMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                imageView.setLayoutParams(layoutParams7);
                break;
            default:
                LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams8.topMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                imageView.setLayoutParams(layoutParams8);
                break;
        }
    }
}
