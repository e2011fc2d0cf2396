package app.zenrodor.activity;

import android.view.Gravity;
import android.view.ViewGroup;

import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.l4digital.fastscroll.FastScroller;

import app.gallery.media.AppSettings;

public final class FastScrollerSetupTask implements Runnable {

    public final RecyclerViewActivity activity;

    public FastScrollerSetupTask(RecyclerViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final RecyclerViewActivity activity = this.activity;
        final int statusBarHeight = activity.getStatusBarHeight();
        // The top margin stacks the status bar, toolbar and two dimension offsets. For example, 24
        // + 56 + 8 + 4 = 92 px.
        final int toolbarSize = activity.getResources().getDimensionPixelSize(2131166073) + statusBarHeight;
        final int fastScrollerTopOffset = activity.getResources().getDimensionPixelSize(2131166071) + toolbarSize;
        final int fastScrollerTopPadding = activity.getResources().getDimensionPixelSize(2131165377) + fastScrollerTopOffset;
        final FastScroller fastScroller = ((FastScrollRecyclerView) activity.mRecyclerView).getFastScroller();
        // The bottom margin is the stored navigation bar height, keeping the scroller clear of it.
        int insetBottom = AppSettings.instance.navigationBarHeight;

        A.g_2 lp = (A.g_2) fastScroller.getLayoutParams();

        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.d_2 = Gravity.END;

        lp.setMargins(0, fastScrollerTopPadding, 0, insetBottom);
        fastScroller.setLayoutParams(lp);
    }
}
