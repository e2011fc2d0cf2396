/*
 * Records each target's width and height at both ends of a transition and turns their ratio into
 * scale animators played together. During the animation the view already has its end layout size,
 * so growing starts the scale below 1 and shrinking ends it below 1. Missing or non-positive sizes
 * yield no animator, and the view just snaps to its end state.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;

/**
 * Scales the target between its start and end sizes around its centre. Growing scales from the
 * start size up to the view's own size; otherwise the view shrinks from its own size to the end
 * size. The supplier is asked when the animator is made, and false skips the scale.
 */
public final class ScaleTransition extends Transition {
    /**
     * These keys store the captured sizes in TransitionValues; the prefix keeps them apart from
     * other transitions' keys.
     */
    private static final String PROP_WIDTH = "app.zenrodor:scale:width";
    private static final String PROP_HEIGHT = "app.zenrodor:scale:height";
    private static final String[] PROPERTIES = {PROP_WIDTH, PROP_HEIGHT};

    public final boolean growing;
    public final BooleanSupplier enabled;

    public ScaleTransition(boolean growing, BooleanSupplier enabled) {
        this.growing = growing;
        this.enabled = enabled;
    }

    private static void captureValues(TransitionValues values) {
        View view = values.view;
        values.values.put(PROP_WIDTH, view.getWidth());
        values.values.put(PROP_HEIGHT, view.getHeight());
    }

    @Override
    public final String[] getTransitionProperties() {
        return PROPERTIES;
    }

    @Override
    public final void captureStartValues(TransitionValues values) {
        captureValues(values);
    }

    @Override
    public final void captureEndValues(TransitionValues values) {
        captureValues(values);
    }

    @Override
    public final Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        // A missing start or end capture means the view appeared or disappeared rather than
        // resized.
        if ((startValues == null) || (endValues == null) || !enabled.getAsBoolean()) {
            return null;
        }
        int startWidth = (Integer) startValues.values.get(PROP_WIDTH);
        int startHeight = (Integer) startValues.values.get(PROP_HEIGHT);
        int endWidth = (Integer) endValues.values.get(PROP_WIDTH);
        int endHeight = (Integer) endValues.values.get(PROP_HEIGHT);
        // A zero size would divide by zero or scale the view to nothing.
        if ((startWidth <= 0) || (startHeight <= 0) || (endWidth <= 0) || (endHeight <= 0)) {
            return null;
        }
        View view = endValues.view;
        // Example, growing from 100x50 to 200x100: scaleX = 100/200 = 0.5, animated 0.5 to 1.
        // Shrinking from 200 to 100: scaleX = 0.5, animated 1 to 0.5.
        float scaleX = growing ? (float) startWidth / endWidth : (float) endWidth / startWidth;
        float scaleY = growing ? (float) startHeight / endHeight : (float) endHeight / startHeight;
        float fromX = growing ? scaleX : 1f, toX = growing ? 1f : scaleX;
        float fromY = growing ? scaleY : 1f, toY = growing ? 1f : scaleY;
        // The pivot is set to the centre so the view scales around its middle rather than its
        // top-left corner.
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, fromX, toX), ObjectAnimator.ofFloat(view, View.SCALE_Y, fromY, toY));
        return set;
    }
}
