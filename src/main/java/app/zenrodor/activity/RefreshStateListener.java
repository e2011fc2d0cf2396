/*
 * Acts in two roles for MainActivity. SwipeRefreshLayout calls canChildScrollUp to decide whether
 * a pull may start a refresh, and the fast scroller's start and stop events pause and resume Glide
 * loading. The same start and stop events also disable and re-enable refresh.
 */
package app.zenrodor.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.l4digital.fastscroll.FastScroller;

import app.zenrodor.GlideRequests;

/**
 * Swipe refresh child-scroll check and fast-scroll listener of MainActivity: refresh is blocked
 * while the fast scroller is dragged.
 */
public final class RefreshStateListener implements FastScroller.FastScrollListener, SwipeRefreshLayout.OnChildScrollUpCallback {
    public final MainActivity activity;

    public RefreshStateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        MainActivity mainActivity = this.activity;
        int i = mainActivity.currentTab;
        View view;
        // Use the current tab's list if there is one, else the main list
        if (i >= 0) {
            RecyclerView[] recyclerViewArr = mainActivity.pageRecyclerViews;
            if (i >= recyclerViewArr.length || (view = recyclerViewArr[i]) == null) {
                view = mainActivity.mRecyclerView;
            }
        } else {
            view = mainActivity.mRecyclerView;
        }
        // canScrollVertically(-1) is true when there is still content above the visible part of
        // the list.
        return mainActivity.actionMode || mainActivity.pagerScrollState != 0 || (view != null && view.canScrollVertically(-1));
    }

    @Override
    public final void onFastScrollStop(FastScroller fastScroller) {
        GlideRequests requestManager = this.activity.glideRequestManager;
        if (requestManager != null) {
            // Requests paused at the start of the fast scroll are resumed here; otherwise
            // thumbnails would stay unloaded.
            requestManager.resumeRequests();
        }
        MainActivity mainActivity = this.activity;
        SwipeRefreshLayout swipeRefreshLayout = mainActivity.mSwipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            // Refresh is re-enabled unless action mode is on. The pager scroll state is not
            // checked here.
            swipeRefreshLayout.setEnabled(!mainActivity.actionMode);
        }
    }

    @Override
    public final void onFastScrollStart(FastScroller fastScroller) {
        GlideRequests requestManager = this.activity.glideRequestManager;
        if (requestManager != null) {
            // Glide requests are paused while the thumb is dragged, so rows flying past do not
            // start loads.
            requestManager.pauseRequests();
        }
        SwipeRefreshLayout swipeRefreshLayout = this.activity.mSwipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
    }
}
