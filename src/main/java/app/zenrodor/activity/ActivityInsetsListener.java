/*
 * Reads status-bar, navigation-bar, tappable-element, side and display-cutout insets on each
 * dispatch and caches all seven values on the host BaseActivity. It reacts only when at least one
 * value differs from the previous dispatch. API 30 and later use the typed Insets API, while older
 * releases read the system-window insets; the tappable and cutout values have their own API 29 and
 * 28 gates. On a change it refreshes the status and navigation bars, sets the start/end padding of
 * the toolbar and of the actionToolbar view, and then calls onBeforeResume. The insets are
 * returned exactly as received.
 */
package app.zenrodor.activity;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import app.zenrodor.R;

public final class ActivityInsetsListener implements View.OnApplyWindowInsetsListener {
    public final BaseActivity activity;

    public ActivityInsetsListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        BaseActivity hostActivity = activity;
        // Stays false for null insets, so a null dispatch leaves the cache untouched and triggers
        // no refresh.
        boolean insetsChanged = false;
        if (windowInsets != null) {
            int sdk = Build.VERSION.SDK_INT;
            int statusBarHeight;
            int navigationBarHeight;
            if (sdk >= 30) {
                statusBarHeight = windowInsets.getInsets(WindowInsets.Type.statusBars()).top;
                navigationBarHeight = windowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom;
            } else {
                statusBarHeight = windowInsets.getSystemWindowInsetTop();
                navigationBarHeight = windowInsets.getSystemWindowInsetBottom();
            }

            int tappableBottom;
            if (sdk >= 29) {
                tappableBottom = windowInsets.getTappableElementInsets().bottom;
            } else {
                // Before API 29 the navigation bar height is used as the tappable bottom inset.
                tappableBottom = navigationBarHeight;
            }

            int startInset = BaseActivity.getSideInset(windowInsets, true);
            int endInset = BaseActivity.getSideInset(windowInsets, false);

            boolean hasCutout;
            int safeInsetTop;
            if (sdk >= 28) {
                DisplayCutout cutout = windowInsets.getDisplayCutout();
                // A cutout counts only when it is non-null and has at least one bounding rect. An
                // empty rect list is treated as no cutout and gives safeInsetTop 0.
                hasCutout = cutout != null && cutout.getBoundingRects() != null && !cutout.getBoundingRects().isEmpty();
                if (hasCutout) {
                    safeInsetTop = cutout.getSafeInsetTop();
                } else {
                    safeInsetTop = 0;
                }
            } else {
                safeInsetTop = 0;
                hasCutout = false;
            }

            // The comparison must run before the cache is overwritten. For example, if only the
            // end inset goes from 0 to 96 px, this one difference sets insetsChanged. An identical
            // dispatch afterwards finds no difference and does nothing.
            if (hostActivity.cachedStatusBarHeight != statusBarHeight
                    || hostActivity.cachedNavigationBarHeight != navigationBarHeight
                    || hostActivity.navigationBarStyle != tappableBottom
                    || hostActivity.startInset != startInset
                    || hostActivity.endInset != endInset
                    || hostActivity.hasCutout != hasCutout
                    || hostActivity.safeInsetTop != safeInsetTop) {
                insetsChanged = true;
            }
            // The cache is written on every non-null dispatch, whether or not anything changed.
            hostActivity.cachedStatusBarHeight = statusBarHeight;
            hostActivity.cachedNavigationBarHeight = navigationBarHeight;
            // navigationBarStyle holds the tappable bottom inset in pixels and is compared as a
            // plain number.
            hostActivity.navigationBarStyle = tappableBottom;
            hostActivity.startInset = startInset;
            hostActivity.endInset = endInset;
            hostActivity.hasCutout = hasCutout;
            hostActivity.safeInsetTop = safeInsetTop;
        }
        if (insetsChanged) {
            // These calls run only after all seven cached fields are written, so they run against
            // the values from this dispatch.
            hostActivity.updateStatusBar();
            hostActivity.updateNavigationBar();

            View toolbar = hostActivity.mToolbar;
            if (toolbar != null) {
                // The start and end insets are the start and end padding;
                // top and bottom padding are kept.
                toolbar.setPaddingRelative(
                        hostActivity.getStartInset(),
                        toolbar.getPaddingTop(),
                        hostActivity.getEndInset(),
                        toolbar.getPaddingBottom());
            }

            // Looked up by id on each change. Layouts without this view skip the padding step.
            View actionToolbar = hostActivity.findViewById(R.id.actionToolbar);
            if (actionToolbar != null) {
                actionToolbar.setPaddingRelative(
                        hostActivity.getStartInset(),
                        actionToolbar.getPaddingTop(),
                        hostActivity.getEndInset(),
                        actionToolbar.getPaddingBottom());
            }

            hostActivity.onBeforeResume();
        }

        return windowInsets;
    }
}
