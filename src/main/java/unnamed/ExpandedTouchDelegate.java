/*
 * TouchDelegate that forwards touches starting inside a hit rectangle to a delegate view, mapping
 * their coordinates into that view's frame. A DOWN inside the hit rectangle sets delegateTargeted,
 * which decides whether later MOVE, UP and CANCEL events are forwarded. Only the next DOWN or a
 * CANCEL clears it. Forwarded events are changed in place with setLocation before dispatch, so the
 * caller's event object is altered.
 */
package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public final class ExpandedTouchDelegate extends TouchDelegate {
    public final Rect delegateRect;
    public final View delegateView;
    public final Rect hitRect;
    public final Rect slopRect;
    public final int touchSlop;
    public boolean delegateTargeted;

    public ExpandedTouchDelegate(Rect rect, Rect rect2, View view) {
        super(rect, view);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.hitRect = new Rect();
        this.slopRect = new Rect();
        this.delegateRect = new Rect();
        this.hitRect.set(rect);
        this.slopRect.set(rect);
        // Grow the slop rectangle by touchSlop on every side, e.g. hit (10,10,50,50) with slop 8
        // becomes (2,2,58,58), so small drifts past the edge still count as inside.
        this.slopRect.inset(-this.touchSlop, -this.touchSlop);
        this.delegateRect.set(rect2);
        this.delegateView = view;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        boolean handled = false;
        boolean eventWithinTouchDelegate = true;

        // getAction() is not masked, so pointer-down and pointer-up actions carrying a pointer
        // index match no case and the method returns false for them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.delegateTargeted = false;
                if (this.hitRect.contains(x, y)) {
                    this.delegateTargeted = true;
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handled = this.delegateTargeted;
                this.delegateTargeted = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                handled = this.delegateTargeted;
                if (handled && !this.slopRect.contains(x, y)) {
                    eventWithinTouchDelegate = false;
                }
                break;
        }
        if (handled) {
            View delegateView = this.delegateView;
            Rect bounds = this.delegateRect;
            // Inside the slop area but outside delegateRect, the event is pinned to the view's
            // centre, e.g. (20,20) for a 40x40 view. In every other forwarded case it is offset by
            // delegateRect's top-left, e.g. (150,230) with bounds starting at (100,200) becomes
            // (50,30); the same offset is used beyond the slop area.
            if (eventWithinTouchDelegate && !bounds.contains(x, y)) {
                event.setLocation(delegateView.getWidth() / 2, delegateView.getHeight() / 2);
            } else {
                event.setLocation(x - bounds.left, y - bounds.top);
            }
            return delegateView.dispatchTouchEvent(event);
        }
        return false;
    }
}
