/*
 * Supplies default do-nothing callbacks for a child view managed by a CoordinatorLayout, so
 * subclasses override only the hooks they need. Every boolean method returns false, meaning not
 * handled, and the void methods do nothing. The two exceptions are onNestedScroll, which claims
 * all leftover scroll distance, and saveState, which returns the empty saved state.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorBehavior {
    public void attachLayoutParams(BehaviorLayoutParams params) {
    }

    public boolean filterRect(Rect rect, View child) {
        return false;
    }

    public boolean onDependencyChanged(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    public void onDetachedFromLayout(CoordinatorLayout parent, View child) {
    }

    public void resetState() {
    }

    public boolean isDependentView(View child, View dependency) {
        return false;
    }

    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        return false;
    }

    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, int flags) {
        return false;
    }

    public boolean onNestedPreScroll(CoordinatorLayout parent, View child, int dx, int dy, int type) {
        return false;
    }

    public boolean isLaidOutAsDependent(View child) {
        return false;
    }

    public void onNestedScrollAccepted(CoordinatorLayout parent, View child, View target, int dx, int dy, int[] consumed, int type) {
    }

    public void onNestedScroll(CoordinatorLayout parent, View child, int type, int dxUnconsumed, int dyUnconsumed, int[] consumed) {
        // Adds rather than assigns, so distance already recorded in consumed is kept; consumed
        // needs at least two slots, x at 0 and y at 1, and {3, 0} with dxUnconsumed 5 becomes {8,
        // 0}.
        consumed[0] += dxUnconsumed;
        consumed[1] += dyUnconsumed;
    }

    public boolean onRequestChildRectangleOnScreen(CoordinatorLayout parent, View child, Rect rectangle, boolean immediate) {
        return false;
    }

    public void restoreState(View child, Parcelable state) {
    }

    public Parcelable saveState(View child) {
        // EMPTY_STATE is the Android marker for a view with no state of its own, so restoreState
        // receives nothing to restore.
        return View.BaseSavedState.EMPTY_STATE;
    }

    public boolean onStartNestedScrollAxes(CoordinatorLayout parent, View child, View directTarget, View target, int axes, int type) {
        return false;
    }

    public void onStopNestedScroll(CoordinatorLayout parent, View child, View target, int type) {
    }

    public boolean onTouchEventCompat(CoordinatorLayout parent, View child, MotionEvent event) {
        return false;
    }
}
