// Stand-in for RulerValuePicker's listener (com.kevalpatel2106.rulerpicker): the picked value.
package com.kevalpatel2106.rulerpicker;

public interface RulerValuePickerListener {
    /** The ruler has come to rest on selectedValue. */
    void onValueChange(int selectedValue);

    /** The ruler is being dragged and is over selectedValue. */
    void onIntermediateValueChange(int selectedValue);
}
