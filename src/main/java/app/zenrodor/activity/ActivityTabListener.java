/*
 * Turns a TabLayout tab selection into a page change for MainActivity (kind 0) or
 * PrivacyMainActivity (any other kind). When a pager exists, the tab only moves the pager, and
 * updating the tab is left to whatever listens to that pager. Without a pager, selectTab is called
 * directly.
 */
package app.zenrodor.activity;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class ActivityTabListener implements TabLayout.OnTabSelectedListener {
    public final byte kind;
    public final RecyclerViewActivity activity;
    public ActivityTabListener(RecyclerViewActivity recyclerViewActivity, byte b) {
        this.kind = b;
        this.activity = recyclerViewActivity;
    }
    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.activity;
                int i = tab.getPosition();
                // Selecting the tab that is already current does nothing, so a programmatic
                // re-selection causes no second page move or selectTab call.
                if (mainActivity.currentTab != i) {
                    ViewPager viewPager = mainActivity.mMainPager;
                    if (viewPager != null) {
                        // The pager animates to the page. selectTab is not called here, so the
                        // selection is not handled twice.
                        viewPager.setCurrentItem(i, true);
                        return;
                    } else {
                        mainActivity.selectTab(i, true);
                        return;
                    }
                } else {
                    return;
                }
            default:
                PrivacyMainActivity privacyActivity = (PrivacyMainActivity) this.activity;
                int i2 = tab.getPosition();
                String str = PrivacyMainActivity.TAG;
                // Same rule as the kind 0 branch: no action when the tab is already current.
                if (privacyActivity.currentTab != i2) {
                    ViewPager viewPager2 = privacyActivity.mMainPager;
                    if (viewPager2 != null) {
                        viewPager2.setCurrentItem(i2, true);
                        return;
                    } else {
                        // No pager is present, so the tab change is applied straight to the
                        // activity.
                        privacyActivity.selectTab(i2, true);
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
