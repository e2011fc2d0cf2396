/*
 * One inset listener serving two screens, selected by the type byte: 0 for BaseImagePagerActivity
 * and any other value for PlayVideoActivity. Both branches size the status-bar spacer to the top
 * system-window inset, reset the toolbar to toolbarHeight with left/right padding from the side
 * insets, and consume the system-window insets. The pager branch also stores the insets and
 * anchors mPagerBottomChrome above the bottom inset. It also pads the bottom navigation and
 * refreshes the inset adapter only when a side inset changed.
 */
package app.zenrodor.activity;

import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.zenrodor.R;

import java.lang.ref.WeakReference;

import unnamed.InsetAwareAdapter;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final byte type;
    public final BaseActivity activity;

    public WindowInsetsListener(BaseActivity baseActivity, byte b) {
        this.type = b;
        this.activity = baseActivity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        final byte b = this.type;
        final BaseActivity activity = this.activity;
        // The activity is cast according to the type byte, so pairing a type with the other
        // activity class throws ClassCastException.
        switch (b) {
            case 0:
                BaseImagePagerActivity baseImagePagerActivity = (BaseImagePagerActivity) activity;
                WeakReference weakReference = BaseImagePagerActivity.lastActivityRef;
                int dimensionPixelSize = baseImagePagerActivity.getResources().getDimensionPixelSize(R.dimen.default_padding_small);
                baseImagePagerActivity.lastInsets = windowInsets;
                // -1 is MATCH_PARENT for the width. The height equals the top inset, so the spacer
                // grows with the status bar.
                baseImagePagerActivity.mStatusBar.setLayoutParams(new LinearLayout.LayoutParams(-1, windowInsets.getSystemWindowInsetTop()));
                baseImagePagerActivity.mToolbar.setLayoutParams(new FrameLayout.LayoutParams(-1, baseImagePagerActivity.getResources().getDimensionPixelSize(R.dimen.toolbarHeight)));
                baseImagePagerActivity.mToolbar.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), 0);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Example: a bottom inset of 48 px places the bottom chrome 48 px above the bottom
                // edge of its parent.
                layoutParams.bottomMargin = windowInsets.getSystemWindowInsetBottom();
                layoutParams.gravity = 80;
                baseImagePagerActivity.mPagerBottomChrome.setLayoutParams(layoutParams);
                // Example: with small padding 8, left inset 0 and right inset 132, the padding
                // becomes left 8, top 8, right 140, bottom 8.
                baseImagePagerActivity.mBottomNavigationView.setPadding(windowInsets.getSystemWindowInsetLeft() + dimensionPixelSize, dimensionPixelSize, windowInsets.getSystemWindowInsetRight() + dimensionPixelSize, dimensionPixelSize);
                InsetAwareAdapter insetAdapter = baseImagePagerActivity.insetAdapter;
                int systemWindowInsetLeft = windowInsets.getSystemWindowInsetLeft();
                int systemWindowInsetRight = windowInsets.getSystemWindowInsetRight();
                // Refreshes only when the left or right inset changed, so a repeated dispatch with
                // the same side insets skips the adapter refresh.
                if (!(insetAdapter.insetLeft == systemWindowInsetLeft && insetAdapter.insetRight == systemWindowInsetRight)) {
                    insetAdapter.insetLeft = systemWindowInsetLeft;
                    insetAdapter.insetRight = systemWindowInsetRight;
                    insetAdapter.refresh();
                }
                // Runs after every layout parameter above has been set.
                baseImagePagerActivity.updateChromeLayout();
                // Consuming here means the activity's child views receive no system-window insets
                // from this dispatch.
                return windowInsets.consumeSystemWindowInsets();
            default:
                PlayVideoActivity playVideoActivity = (PlayVideoActivity) activity;
                int i = PlayVideoActivity.DEFAULT_FLAGS;
                playVideoActivity.mStatusBar.setLayoutParams(new LinearLayout.LayoutParams(-1, windowInsets.getSystemWindowInsetTop()));
                playVideoActivity.mToolbar.setLayoutParams(new FrameLayout.LayoutParams(-1, playVideoActivity.getResources().getDimensionPixelSize(R.dimen.toolbarHeight)));
                playVideoActivity.mToolbar.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), 0);
                FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(-1, FrameLayout.LayoutParams.WRAP_CONTENT);
                videoLayoutParams.bottomMargin = windowInsets.getSystemWindowInsetBottom();
                videoLayoutParams.gravity = 80;
                return windowInsets.consumeSystemWindowInsets();
        }
    }
}
