/*
 * Connects AdjustmentFragment's four annotated view fields and its reset click to views found in
 * the inflated layout, and undoes both on unbind. unbind may run only once, because it clears
 * target and a second call then throws.
 */
package app.zenrodor.fragment;

import android.view.View;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kevalpatel2106.rulerpicker.RulerValuePicker;
import com.ss.bottomnavigation.BottomNavigation;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import app.zenrodor.callback.ViewClickListener;

public class AdjustmentFragment_ViewBinding implements Unbinder {
    public AdjustmentFragment target;

    public View resetView;

    /**
     * Each lookup throws if its id is missing or the view has another type, so the layout must
     * contain all five ids.
     */
    public AdjustmentFragment_ViewBinding(final AdjustmentFragment target, View source) {
        this.target = target;

        View view;
        target.mRulerValuePicker = Utils.findRequiredViewAsType(source, R.id.ruler_picker, "field 'mRulerValuePicker'", RulerValuePicker.class);
        target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
        target.mIvGPUImageView = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mIvGPUImageView'", GPUImageView.class);
        target.mBottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mBottomNavigationView'", BottomNavigation.class);
        // The reset view is kept so that unbind can detach its listener; the click listener is
        // given the target fragment.
        view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onClickReset'");
        resetView = view;
        view.setOnClickListener(new ViewClickListener(4, target));
    }

    @Override
    public final void unbind() {
        // target is cleared before the fields are, so any later call finds null and throws.
        AdjustmentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRulerValuePicker = null;
        target.mTvProgress = null;
        target.mIvGPUImageView = null;
        target.mBottomNavigationView = null;

        resetView.setOnClickListener(null);
        resetView = null;
    }
}
