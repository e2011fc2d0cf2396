/*
 * Places a list's fast scroller below the status bar and toolbar and above the navigation bar. As
 * a task, it adds the status bar height to three dimension resources to get the top margin. The
 * navigation bar height becomes the bottom margin, and the scroller gets full height at the end
 * edge. The scroller must sit in a CoordinatorLayout, because its layout params are cast to that
 * type.
 */
package app.zenrodor.activity;

import android.view.Gravity;
import android.view.ViewGroup;

import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.l4digital.fastscroll.FastScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class FastScrollerSetupTask implements Runnable {

    public final RecyclerViewActivity activity;
    /**
     * The list whose scroller is placed; null means the activity's current list.
     */
    public final FastScrollRecyclerView recyclerView;

    public FastScrollerSetupTask(RecyclerViewActivity activity) {
        this(activity, null);
    }

    public FastScrollerSetupTask(RecyclerViewActivity activity, FastScrollRecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        final RecyclerViewActivity activity = this.activity;
        final int statusBarHeight = activity.getStatusBarHeight();
        final int toolbarSize = activity.getResources().getDimensionPixelSize(2131166073) + statusBarHeight;
        final int fastScrollerTopOffset = activity.getResources().getDimensionPixelSize(2131166071) + toolbarSize;
        // Each step adds one more dimension to the running sum, so the top margin is the status
        // bar height plus all three dimensions.
        final int fastScrollerTopPadding = activity.getResources().getDimensionPixelSize(2131165377) + fastScrollerTopOffset;
        // The list given to the constructor wins, and the activity's current list is read only
        // when none was given.
        final FastScroller fastScroller = (recyclerView != null ? recyclerView : (FastScrollRecyclerView) activity.mRecyclerView).getFastScroller();
        int insetBottom = activity.getNavigationBarHeight();

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fastScroller.getLayoutParams();

        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.END;

        lp.setMargins(0, fastScrollerTopPadding, 0, insetBottom);
        fastScroller.setLayoutParams(lp);
    }
}
