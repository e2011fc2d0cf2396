package unnamed;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import app.zenrodor.view.PullBackLayout;

/**
 * Drag callback chosen by kind. Kind 2 drives a PullBackLayout; the target must match its kind, or
 * the casts throw ClassCastException.
 */
public final class DragCallback extends ViewDragHelper.Callback {
    public final Object target;
    public final byte kind;

    public DragCallback(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // A pull-back layout captures any child the helper offers.
        return true;
    }

    @Override
    public void onViewCaptured(View child, int pointerId) {
        PullBackLayout layout = (PullBackLayout) target;
        // The dragged child stays in targetView after release, so layout passes keep its offset.
        layout.targetView = child;
        if (layout.callback != null) {
            layout.callback.onPullStart();
        }
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return ((PullBackLayout) target).getHeight();
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        return 0;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        // Without pullUp the child can only be pulled down, so negative tops become 0.
        return ((PullBackLayout) target).pullUp ? top : Math.max(0, top);
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        PullBackLayout layout = (PullBackLayout) target;
        int top = releasedChild.getTop();
        int distance = layout.pullUp ? Math.abs(top) : top;
        float velocity = layout.pullUp ? Math.abs(yvel) : yvel;
        // A fling needs less travel to dismiss: 1/10 of the height instead of 1/7.
        int cutOff = velocity > layout.minFlingVelocity ? layout.getHeight() / 10 : layout.getHeight() / 7;
        if (distance > cutOff) {
            if (layout.callback != null) {
                layout.callback.onPullComplete();
            }
        } else {
            if (layout.callback != null) {
                layout.callback.onPullCancel();
            }
            layout.dragHelper.settleCapturedViewAt(0, 0);
            layout.invalidate();
        }
    }
}
