/*
 * Gesture listener whose double-tap handler reads TimePickerView.L and returns false, reporting
 * the double tap as not consumed.
 */
package com.google.android.material.timepicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class h extends GestureDetector.SimpleOnGestureListener {
    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        int i = TimePickerView.L;
        return false;
    }
}
