/*
 * Transition that animates a view's corner radius from 0 up to a value taken from a supplier. The
 * start value is always 0. The end value is read from the supplier when end values are captured.
 * createAnimator builds a ValueAnimator whose update and end listeners share one RadiusState.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public final class RadiusTransition extends Transition {
    public final RadiusSupplier radiusSource;

    public RadiusTransition(RadiusSupplier radiusSource) {
        this.radiusSource = radiusSource;
        // Linear interpolation makes the radius grow at a constant rate.
        setInterpolator(new LinearInterpolator());
    }

    @Override
    public final void captureEndValues(TransitionValues transitionValues) {
        // The supplier's double is narrowed to float and stored under the single property key this
        // transition declares.
        transitionValues.values.put("app.zenrodor:albumThumbnail:radius", Float.valueOf((float) this.radiusSource.getAsDouble()));
    }

    @Override
    public final void captureStartValues(TransitionValues transitionValues) {
        transitionValues.values.put("app.zenrodor:albumThumbnail:radius", Float.valueOf(0.0f));
    }

    @Override
    public final String[] getTransitionProperties() {
        return new String[]{"app.zenrodor:albumThumbnail:radius"};
    }

    @Override
    public final Animator createAnimator(ViewGroup viewGroup, TransitionValues startValues, TransitionValues endValues) {
        // Returns no animation when the view is missing from either the start or the end scene.
        if (startValues == null || endValues == null) {
            return null;
        }
        float floatValue = ((Float) endValues.values.get("app.zenrodor:albumThumbnail:radius")).floatValue();
        // An end radius of zero or less leaves nothing to animate.
        if (floatValue <= 0.0f) {
            return null;
        }
        View view = endValues.view;
        // One state object is shared by both listeners so the end listener sees what the updates
        // applied.
        RadiusState state = new RadiusState();
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0f, floatValue});
        animator.addUpdateListener(new RadiusUpdateListener(state, view, (byte) 0));
        animator.addListener(new RadiusAnimatorListener(view, state));
        return animator;
    }
}
