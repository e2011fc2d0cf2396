/*
 * Click listener for the time picker whose handler only reads TimePickerView.L.
 */
package com.google.android.material.timepicker;

import android.view.View;

public final class g implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int i = TimePickerView.L;
    }
}
