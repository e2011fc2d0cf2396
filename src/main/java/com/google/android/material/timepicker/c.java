/*
 * Animation listener that reads each frame's Float value and passes it to b of the ClockHandView
 * it was built with.
 */
package com.google.android.material.timepicker;

import android.animation.ValueAnimator;

public final class c implements ValueAnimator.AnimatorUpdateListener {
    public final ClockHandView a;

    public c(ClockHandView clockHand) {
        this.a = clockHand;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int i = ClockHandView.H;
        float rotationDegrees = (Float) animator.getAnimatedValue();
        a.b(rotationDegrees);
    }
}
