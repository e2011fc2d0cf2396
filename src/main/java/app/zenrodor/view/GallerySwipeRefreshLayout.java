/*
 * A SwipeRefreshLayout that is slower to take over gestures from its children. On each ACTION_DOWN
 * it records where the touch started. On ACTION_MOVE it refuses to intercept drags that are mostly
 * horizontal or only slightly downward, and otherwise defers to SwipeRefreshLayout.
 */
package app.zenrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class GallerySwipeRefreshLayout extends SwipeRefreshLayout {

    public final float touchSlop;

    public GallerySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public GallerySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With a scaled slop of 10 px this gives 24 px, so a drag must travel farther before it is
        // judged.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2.4f;
    }

    public float startX;
    public float startY;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                startX = event.getX();
                startY = event.getY();
                // The parent still sees the down event so it can set up its own gesture state, but
                // the gesture is never claimed at this point.
                super.onInterceptTouchEvent(event);
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                final float dx = event.getX() - startX;
                final float dy = event.getY() - startY;
                final float absDx = Math.abs(dx);
                final float absDy = Math.abs(dy);
                // Leave mostly horizontal drags and small downward moves to the children
                if ((absDx > touchSlop && absDx > absDy * 0.8f) || (dy > 0 && dy < touchSlop)) {
                    return false;
                }
            }
        }

        return super.onInterceptTouchEvent(event);
    }
}
