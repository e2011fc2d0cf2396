package app.zenrodor.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe refresh child-scroll check of PrivacyMainActivity: no refresh in action mode, while the
 * pager moves, or while the current page's list can still scroll up.
 */
public final class ChildScrollUpCallback implements SwipeRefreshLayout.OnChildScrollUpCallback {
    public final PrivacyMainActivity activity;

    public ChildScrollUpCallback(PrivacyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        int tab = activity.currentTab;
        RecyclerView[] recyclerViews = activity.recyclerViews;
        View view = tab >= 0 && tab < recyclerViews.length && recyclerViews[tab] != null
                ? recyclerViews[tab] : activity.mRecyclerView;
        return activity.actionMode || activity.pagerScrollState != 0 || (view != null && view.canScrollVertically(-1));
    }
}
