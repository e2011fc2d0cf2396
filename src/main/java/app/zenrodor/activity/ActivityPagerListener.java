/*
 * Forwards ViewPager page events to one of two activities, chosen by the kind byte: 0 means
 * MainActivity, and any other value means PrivacyMainActivity, to which the stored activity is
 * cast. A change in scroll state is recorded on the activity and switches its swipe-to-refresh on
 * or off. A newly selected page is passed on to the activity's selectTab.
 */
package app.zenrodor.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

public final class ActivityPagerListener implements ViewPager.OnPageChangeListener {
    /**
     * Selects the cast target. A value that does not match the stored activity's real class makes
     * the casts below throw ClassCastException.
     */
    public final byte kind;
    public final RecyclerViewActivity activity;
    public ActivityPagerListener(RecyclerViewActivity recyclerViewActivity, byte b) {
        this.kind = b;
        this.activity = recyclerViewActivity;
    }
    @Override
    public final void onPageScrollStateChanged(int i) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.activity;
                mainActivity.pagerScrollState = i;
                SwipeRefreshLayout swipeRefreshLayout = mainActivity.mSwipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    // Refresh is enabled only while the pager is idle (state 0) and no action mode
                    // is active, so a sideways page drag cannot start a pull-to-refresh.
                    swipeRefreshLayout.setEnabled(i == 0 && !mainActivity.actionMode);
                    return;
                }
                return;
            default:
                PrivacyMainActivity privacyActivity = (PrivacyMainActivity) this.activity;
                privacyActivity.pagerScrollState = i;
                SwipeRefreshLayout swipeRefreshLayout2 = privacyActivity.mSwipeRefreshLayout;
                if (swipeRefreshLayout2 != null) {
                    // Same rule as for MainActivity: enabled only at state 0 and outside action
                    // mode.
                    swipeRefreshLayout2.setEnabled(i == 0 && !privacyActivity.actionMode);
                    return;
                }
                return;
        }
    }
    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }
    @Override
    public final void onPageSelected(int i) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.activity;
                mainActivity.selectTab(i, true);
                return;
            default:
                PrivacyMainActivity privacyActivity = (PrivacyMainActivity) this.activity;
                String str = PrivacyMainActivity.TAG;
                privacyActivity.selectTab(i, true);
                return;
        }
    }
}
