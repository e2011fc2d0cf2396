/*
 * Lays out the trim fragment when system window insets arrive. It sizes the tool frame to the
 * crop-tool height and, below API 30, lifts the frame above the bottom inset and adds the default
 * bottom padding. It pads the root by the top inset, then unregisters itself and consumes the
 * system window insets.
 */
package app.zenrodor.edit.fragment;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import app.zenrodor.R;

public final class TrimInsetsListener implements View.OnApplyWindowInsetsListener {
    public final TrimVideoFragment fragment;

    public TrimInsetsListener(TrimVideoFragment trimVideoFragment) {
        this.fragment = trimVideoFragment;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets all) {
        int padding = this.fragment.hostActivity.getResources().getDimensionPixelSize(R.dimen.default_padding);
        int res = this.fragment.hostActivity.getResources().getDimensionPixelSize(R.dimen.edit_crop_tool_height);
        // A width of -1 is MATCH_PARENT, so the frame spans the full width at the fixed tool
        // height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, res);
        int bottomInset;
        // From API 30 on, both the bottom margin and the bottom padding stay 0.
        if (Build.VERSION.SDK_INT < 30) {
            bottomInset = all.getSystemWindowInsetBottom();
        } else {
            bottomInset = 0;
        }
        layoutParams.setMargins(0, 0, 0, bottomInset);
        this.fragment.mViewFrame.setLayoutParams(layoutParams);
        View root5 = this.fragment.mViewFrame;
        int bottomPadding = 0;
        if (Build.VERSION.SDK_INT < 30) {
            bottomPadding = padding;
        }
        root5.setPaddingRelative(0, 0, 0, bottomPadding);
        this.fragment.mViewRoot.setPaddingRelative(0, all.getSystemWindowInsetTop(), 0, 0);
        // initEvents registers this listener on mViewRoot, so clearing it here makes the layout
        // run for one dispatch only; later inset changes do not resize the frame.
        this.fragment.mViewRoot.setOnApplyWindowInsetsListener(null);
        // Consuming the system window insets keeps them from being applied again to the children.
        return all.consumeSystemWindowInsets();
    }
}
