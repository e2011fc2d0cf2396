/*
 * Keeps a top-and-bottom offset on a CoordinatorLayout child through a lazily created
 * OffsetViewHelper. Each onStartNestedScroll call lays the child out, records its new top and
 * left, and reapplies the helper's offsets. It then applies any pending tempTopBottomOffset once
 * and clears it.
 */
package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class OffsetViewBehavior extends CoordinatorBehavior {
    public OffsetViewHelper offsetHelper;
    public int tempTopBottomOffset = 0;

    public OffsetViewBehavior() {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View view, int i) {
        layoutChild(coordinatorLayout, view, i);
        // The helper is created on the first call and reused afterwards, so getTopAndBottomOffset
        // returns 0 until then.
        if (this.offsetHelper == null) {
            this.offsetHelper = new OffsetViewHelper(view);
        }
        OffsetViewHelper helper = this.offsetHelper;
        View helperView = helper.view;
        helper.layoutTop = helperView.getTop();
        helper.layoutLeft = helperView.getLeft();
        this.offsetHelper.applyOffsets();
        int pendingOffset = this.tempTopBottomOffset;
        if (pendingOffset == 0) {
            return true;
        }
        // A pending offset is applied only once; after it is reset to 0, later calls keep the
        // helper's current offset.
        this.offsetHelper.setTopAndBottomOffset(pendingOffset);
        this.tempTopBottomOffset = 0;
        return true;
    }

    public final int getTopAndBottomOffset() {
        OffsetViewHelper helper = this.offsetHelper;
        if (helper != null) {
            return helper.topAndBottomOffset;
        }
        return 0;
    }

    public void layoutChild(CoordinatorLayout coordinatorLayout, View view, int i) {
        coordinatorLayout.u(i, view);
    }

    public OffsetViewBehavior(int i) {
    }
}
