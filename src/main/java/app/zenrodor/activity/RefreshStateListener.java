package app.zenrodor.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import unnamed.RefreshCallbacks;
import unnamed.ImageRequestManager;
import unnamed.ScrollableCallbacks;

public final class RefreshStateListener implements RefreshCallbacks, ScrollableCallbacks {
    public final MainActivity activity;

    public RefreshStateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // unnamed.ScrollableCallbacks
    public final boolean canScrollUp() {
        MainActivity mainActivity = this.activity;
        int i = mainActivity.currentTab;
        View view;
        // Use the current tab's list if there is one, else the main list
        if (i >= 0) {
            RecyclerView[] recyclerViewArr = mainActivity.tabViews;
            // An out-of-range tab or an empty slot falls back to mRecyclerView, as does a negative
            // tab.
            if (i >= recyclerViewArr.length || (view = recyclerViewArr[i]) == null) {
                view = mainActivity.mRecyclerView;
            }
        } else {
            view = mainActivity.mRecyclerView;
        }
        // With no view at all, only action mode or paging can block the refresh.
        return mainActivity.actionMode || mainActivity.pagerScrollState != 0 || (view != null && view.canScrollVertically(-1));
    }

    @Override // unnamed.RefreshCallbacks
    public final void onRefreshAllowed() {
        ImageRequestManager requestManager = this.activity.glideRequestManager;
        if (requestManager != null) {
            requestManager.resumeRequests();
        }
        MainActivity mainActivity = this.activity;
        SwipeRefreshLayout swipeRefreshLayout = mainActivity.mSwipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(!mainActivity.actionMode);
        }
    }

    @Override // unnamed.RefreshCallbacks
    public final void onRefreshBlocked() {
        ImageRequestManager requestManager = this.activity.glideRequestManager;
        if (requestManager != null) {
            requestManager.pauseRequests();
        }
        SwipeRefreshLayout swipeRefreshLayout = this.activity.mSwipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
    }
}
