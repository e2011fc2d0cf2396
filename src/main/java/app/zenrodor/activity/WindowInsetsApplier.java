/*
 * Sizes a screen's bars to the system window insets once and then stops listening. Mode 0 serves
 * the image pager: it stores the insets, sets the status bar height, pads the toolbar and bottom
 * navigation, and passes the insets to each page fragment held by the pager adapter. Any other
 * mode treats the activity as the video player and sizes its status bar and toolbar the same way.
 * Both paths remove the listener and consume the insets.
 */
package app.zenrodor.activity;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.p_2;

import app.zenrodor.settings.ImagePageFragment;

public final class WindowInsetsApplier implements View.OnApplyWindowInsetsListener {

    public final int mode;
    public final BaseActivity activity;
    public final ViewGroup group;

    public WindowInsetsApplier(BaseActivity activity, ViewGroup group, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.group = group;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
        final BaseActivity activity = this.activity;
        final ViewGroup group = this.group;

        switch (mode) {
            default: {
                // Every mode other than 0 lands here, so the activity must be a PlayVideoActivity
                // or the cast fails.
                final PlayVideoActivity context = (PlayVideoActivity) activity;

                context.mStatusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, windowInsets.getSystemWindowInsetTop()));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(2131166073));
                context.mToolbar.setLayoutParams(params);

                // Side insets pad the toolbar so its content stays clear of system windows on the
                // left and right.
                context.mToolbar.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), 0);

                A.g_2 lp = new A.g_2(-1);
                lp.bottomMargin = windowInsets.getSystemWindowInsetBottom();
                lp.c = Gravity.BOTTOM;

                // Removing the listener makes this a one-time layout, so later inset changes are
                // not applied.
                group.setOnApplyWindowInsetsListener(null);
                return windowInsets.consumeSystemWindowInsets();
            }

            case 0: {
                final BaseImagePagerActivity context = (BaseImagePagerActivity) activity;
                final int controlPanelMargin = context.getResources().getDimensionPixelSize(2131165287);

                // Kept on the activity, because this listener removes itself below and will not
                // see later insets.
                context.windowInsets = windowInsets;

                context.mStatusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, windowInsets.getSystemWindowInsetTop()));

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(2131166073));
                context.mToolbar.setLayoutParams(params);

                context.mToolbar.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), 0);

                A.g_2 lp = new A.g_2(-1);
                lp.bottomMargin = windowInsets.getSystemWindowInsetBottom();
                lp.c = Gravity.BOTTOM;

                context.mBottomNavigationView.setLayoutParams(lp);
                // Example: side insets of 0 and 48 with a margin of 16 give padding of 16, 16, 64,
                // 16.
                context.mBottomNavigationView.setPadding(windowInsets.getSystemWindowInsetLeft() + controlPanelMargin, controlPanelMargin, windowInsets.getSystemWindowInsetRight() + controlPanelMargin, controlPanelMargin);

                final SparseArray fragments = context.pagerAdapter.fragments;

                if (fragments != null) {
                    for (int i = 0; i < fragments.size(); i++) {
                        // Each page is tried on its own, so one failing page does not stop the
                        // rest from getting the insets.
                        try {
                            p_2 fragment = (p_2) fragments.valueAt(i);

                            if (fragment != null) {
                                ((ImagePageFragment) fragment).onApplyInsets(windowInsets);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                group.setOnApplyWindowInsetsListener(null);
                return windowInsets.consumeSystemWindowInsets();
            }
        }
    }
}
