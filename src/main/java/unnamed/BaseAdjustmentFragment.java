/*
 * Ties a ruler, a progress label and a bottom navigation to the host's CropState. selectedTabId
 * picks which field is read and written. showValue copies that field into the ruler and label, and
 * setValue writes ruler moves back and calls onAdjustmentChanged so the host redraws. showValue
 * does nothing until initViews has set the picker, and BaseFragment calls initViews before
 * initData.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.zenrodor.R;

import com.kevalpatel2106.rulerpicker.RulerValuePicker;
import com.kevalpatel2106.rulerpicker.RulerValuePickerListener;
import com.ss.bottomnavigation.BottomNavigation;

/**
 * The editors' adjustment panel: a tab per value (brightness, contrast, exposure, saturation, hue,
 * highlights, shadows) and a ruler from -50 to 50 that edits the selected value of the host's
 * CropState. Reset sets the selected value back to 0.
 */
public abstract class BaseAdjustmentFragment extends BaseFragment
        implements RulerValuePickerListener, BottomNavigation.OnSelectedItemChangeListener, View.OnClickListener {
    public RulerValuePicker rulerPicker;
    public TextView progressText;
    /**
     * Any tab id that getValue and setValue do not match also maps to brightness.
     */
    public int selectedTabId = R.id.tab_brightness;

    /** The host's adjustment values, edited in place; null while the host has none. */
    public abstract CropState getAdjustments();

    /** A value has changed; the host redraws its preview. */
    public abstract void onAdjustmentChanged(boolean isFinal);

    @Override
    public final int getLayoutId() {
        return R.layout.edit_adjustment_fragment;
    }

    @Override
    public void readArguments(Bundle bundle) {
    }

    @Override
    public final void initViews(View view) {
        rulerPicker = view.findViewById(R.id.ruler_picker);
        progressText = view.findViewById(R.id.tv_progress);
        rulerPicker.setMinMaxValue(-50, 50);
        rulerPicker.setValuePickerListener(this);
        BottomNavigation navigation = view.findViewById(R.id.bottom_navigation);
        navigation.setOnSelectedItemChangeListener(this);
        view.findViewById(R.id.tv_reset).setOnClickListener(this);
    }

    @Override
    public final void initData() {
        showValue();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) showValue();
    }

    public final void showValue() {
        // The picker is null before initViews, so an early showValue is a no-op.
        if (rulerPicker == null) return;
        // Fields are floats and the ruler takes ints, so the value is rounded: 12.6 shows as 13.
        int value = Math.round(getValue(getAdjustments(), selectedTabId));
        rulerPicker.selectValue(value);
        progressText.setText(String.valueOf(value));
    }

    @Override
    public final void onSelectedItemChanged(int itemId) {
        selectedTabId = itemId;
        showValue();
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.tv_reset) {
            // Reset always notifies the host as final; showValue then moves the ruler back to 0.
            setValue(0, true);
            showValue();
        }
    }

    @Override
    public final void onValueChange(int selectedValue) {
        setValue(selectedValue, true);
    }

    @Override
    public final void onIntermediateValueChange(int selectedValue) {
        // Drag steps pass isFinal false, so the host can redraw a preview without treating the
        // value as settled.
        setValue(selectedValue, false);
    }

    public final void setValue(int value, boolean isFinal) {
        CropState state = getAdjustments();
        if (state == null) return;
        // The old value is read before the write so an unchanged drag step can be skipped.
        float old = getValue(state, selectedTabId);
        if (selectedTabId == R.id.tab_contrast) state.contrast = value;
        else if (selectedTabId == R.id.tab_exposure) state.exposure = value;
        else if (selectedTabId == R.id.tab_saturation) state.saturation = value;
        else if (selectedTabId == R.id.tab_hue) state.hue = value;
        else if (selectedTabId == R.id.tab_highlights) state.highlights = value;
        else if (selectedTabId == R.id.tab_shadows) state.shadows = value;
        else state.brightness = value;
        if (progressText != null) progressText.setText(String.valueOf(value));
        // A drag step landing on the current value is skipped, but a final value always notifies.
        // Releasing at 10 when the field already holds 10 still calls onAdjustmentChanged(true).
        if (old != value || isFinal) {
            onAdjustmentChanged(isFinal);
        }
    }

    public static float getValue(CropState state, int tabId) {
        // A missing state reads as 0, so the ruler shows the centre.
        if (state == null) return 0f;
        if (tabId == R.id.tab_contrast) return state.contrast;
        if (tabId == R.id.tab_exposure) return state.exposure;
        if (tabId == R.id.tab_saturation) return state.saturation;
        if (tabId == R.id.tab_hue) return state.hue;
        if (tabId == R.id.tab_highlights) return state.highlights;
        if (tabId == R.id.tab_shadows) return state.shadows;
        return state.brightness;
    }
}
