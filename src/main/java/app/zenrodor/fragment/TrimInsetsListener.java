/*
 * Applies window insets to the trim screen a single time. The settings frame gets a bottom margin
 * and bottom padding, and the root view gets top padding equal to the top system-window inset.
 */
package app.zenrodor.fragment;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import app.zenrodor.R;

public final class TrimInsetsListener implements View.OnApplyWindowInsetsListener {

    public final TrimVideoFragment trimFragment;

    public TrimInsetsListener(TrimVideoFragment trimFragment) {
        this.trimFragment = trimFragment;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        final TrimVideoFragment fragment = trimFragment;
        final int paddingBottom = fragment.actionBar
                .getResources()
                .getDimensionPixelSize(R.dimen.vt_padding_bottom);

        // True on API level R (30) and above, where both the frame's bottom margin and its bottom
        // padding are set to zero.
        final boolean isAR28 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0,
                isAR28 ? 0 : insets.getSystemWindowInsetBottom());
        fragment.mViewFrame.setLayoutParams(params);
        fragment.mViewFrame.setPaddingRelative(0, 0, 0,
                isAR28 ? 0 : paddingBottom);
        fragment.mViewRoot.setPaddingRelative(0,
                insets.getSystemWindowInsetTop(),
                0, 0);

        // The listener removes itself, so later inset dispatches leave this layout alone until
        // onConfigChanged installs a new one.
        fragment.mViewRoot.setOnApplyWindowInsetsListener(null);

        // Consuming the insets keeps child views from applying the same system-window insets
        // again.
        return insets.consumeSystemWindowInsets();
    }
}
