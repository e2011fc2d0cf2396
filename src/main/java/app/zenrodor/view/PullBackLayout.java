/*
 * A FrameLayout that lets a child be dragged with ViewDragHelper, with drag rules supplied by
 * DragCallback. Both intercept and touch handling run checkIntercept first, then
 * updateParentIntercept, then hand the event to the helper. A cancel or a second pointer calls
 * cancelPull, which slides the child back to (0, 0) and ignores the rest of the gesture until the
 * next ACTION_DOWN. computeScroll drives the slide-back animation, and onLayout keeps a moved
 * child's vertical offset across layout passes.
 */
package app.zenrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import unnamed.DragCallback;
import unnamed.PullCallback;

public class PullBackLayout extends FrameLayout {

    public final ViewDragHelper dragHelper;

    public float lastX;
    public float lastY;
    public final int minFlingVelocity;
    public final int touchSlop;

    /**
     * Stored through setPullUp; the layout itself does not read it.
     */
    public boolean pullUp = false;

    public boolean pullEnabled = true;
    /**
     * True from a cancel until the next ACTION_DOWN; while set, touch events are dropped.
     */
    public boolean intercepted;

    public PullCallback callback;
    /**
     * When set, onLayout preserves this view's offset instead of the helper's captured view.
     */
    public View targetView;

    public PullBackLayout(Context context) {
        this(context, null);
    }

    public PullBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        touchSlop = viewConfiguration.getScaledTouchSlop();

        // A sensitivity of 0.2f makes the helper less eager to start drags than the default 1.0f.
        dragHelper = ViewDragHelper.create(this, 0.2f, new DragCallback(this, (byte) 2));
    }

    public void setCallback(PullCallback callback) {
        this.callback = callback;
    }

    public void setPullEnable(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    public void setPullUp(boolean pullUp) {
        this.pullUp = pullUp;
    }

    public final void cancelPull() {
        intercepted = true;

        final ViewDragHelper drag = this.dragHelper;
        // The child is read before abort, because abort returns the helper to idle.
        final View capturedChild = drag.getViewDragState() == ViewDragHelper.STATE_DRAGGING ? drag.getCapturedView() : null;
        drag.abort();
        // The parent is allowed to intercept again so it can take over the cancelled gesture.
        getParent().requestDisallowInterceptTouchEvent(false);

        // Move a dragged child back to its original position
        if (capturedChild != null) {
            drag.smoothSlideViewTo(capturedChild, 0, 0);
            // Invalidation triggers computeScroll, which advances the slide frame by frame.
            invalidate();

            if (callback != null) {
                callback.onPullCancel();
            }
        }
    }

    /**
     * Vertical moves beyond touchSlop stop the parent from intercepting, while horizontal moves
     * give it back. Moves within the slop change nothing.
     */
    public final void updateParentIntercept(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = event.getX();
                lastY = event.getY();

                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float absDx = Math.abs(event.getX() - lastX);
                final float absDy = Math.abs(event.getY() - lastY);
                if (absDy > touchSlop && absDy > absDx) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (absDx > touchSlop && absDx > absDy) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
    }

    public final boolean checkIntercept(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            intercepted = false;
        } else if (!intercepted && (event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getPointerCount() > 1)) {
            cancelPull();
        }
        return intercepted;
    }

    @Override
    public final void computeScroll() {
        // continueSettling(true) returns false once the slide ends, which stops the redraw loop.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullEnabled || checkIntercept(ev)) {
            return false;
        }

        updateParentIntercept(ev);
        try {
            // Any IllegalArgumentException from the helper is treated as a broken gesture and
            // falls through to cancelPull.
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ignored) {
        }
        cancelPull();
        return false;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The top is read before layout, because super.onLayout repositions children.
        final View target = targetView != null ? targetView : dragHelper.getCapturedView();

        final int oldTop = target == null ? 0 : target.getTop();

        super.onLayout(changed, left, top, right, bottom);

        // Keep the dragged child where it was before the layout pass
        if (target != null && target.getParent() == this) {
            final int newTop = target.getTop();

            // If a child was dragged to top 150 and layout puts it at 0, this offsets it by 150
            // back to where it was.
            target.offsetTopAndBottom(oldTop - newTop);
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        if (!pullEnabled || checkIntercept(event)) {
            // Returning true keeps later events of an ignored gesture coming here rather than
            // going to other views.
            return true;
        }

        updateParentIntercept(event);
        try {
            dragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            cancelPull();
        }
        return true;
    }
}
