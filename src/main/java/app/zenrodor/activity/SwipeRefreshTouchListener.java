/*
 * Keeps MainActivity's SwipeRefreshLayout from taking over a touch on this view while it is
 * pressed. Interception is disallowed on DOWN and MOVE and allowed again on UP and CANCEL. UP also
 * performs a click, and false is always returned so the view processes the event itself.
 */
package app.zenrodor.activity;

import android.view.MotionEvent;
import android.view.View;

public final class SwipeRefreshTouchListener implements View.OnTouchListener {
    public final MainActivity activity;
    public SwipeRefreshTouchListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.activity.mSwipeRefreshLayout != null) {
            int actionMasked = motionEvent.getActionMasked();
            // Masked codes: 0 is DOWN, 1 is UP, 2 is MOVE and 3 is CANCEL. Other actions, such as
            // extra pointers, leave the request as it was.
            if (actionMasked == 0) {
                this.activity.mSwipeRefreshLayout.requestDisallowInterceptTouchEvent(true);
            } else if (actionMasked == 1) {
                this.activity.mSwipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
            } else if (actionMasked == 2) {
                this.activity.mSwipeRefreshLayout.requestDisallowInterceptTouchEvent(true);
            } else if (actionMasked == 3) {
                this.activity.mSwipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
            }
        }
        // The click happens on every UP, however far the finger moved, even without a refresh
        // layout.
        if (motionEvent.getActionMasked() == 1) {
            view.performClick();
        }
        return false;
    }
}
