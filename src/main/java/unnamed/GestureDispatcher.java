/*
 * Routes GestureDetector callbacks to one of several widgets, with the kind byte selecting which
 * widget the target is and how each gesture is handled. Kind 0 drives a bottom-sheet drag handle,
 * 1 an image fragment, 2 a list item, 3 a long-click holder, 4 a scalable image, 5 a video trimmer
 * and 6 a zoomable player. Every override switches on kind and falls back to the
 * SimpleOnGestureListener default for kinds it does not handle.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;
import app.zenrodor.fragment.ImageFragment;
import app.zenrodor.view.ZoomableExoPlayerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.listitem.ListItemLayout;

public final class GestureDispatcher extends GestureDetector.SimpleOnGestureListener {
    /**
     * Fixed at construction; it must match target's real class, since each case casts target
     * without checking.
     */
    public final byte kind;
    public final Object target;

    public GestureDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The BottomSheetBehavior of the nearest ancestor laid out by a CoordinatorLayout with one,
     * or null.
     */
    private static BottomSheetBehavior findBottomSheetBehavior(View view) {
        // Starts at the direct parent, not the view itself, and stops at the first parent that is
        // not a View, such as the window root.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            Object params = ((View) parent).getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof BottomSheetBehavior) {
                return (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) params).getBehavior();
            }
        }
        return null;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        switch (kind) {
            case 0:
                // A handle that is not clickable reports the down as unhandled.
                return ((BottomSheetDragHandleView) target).isClickable();
            case 6:
                return true;
            default:
                return super.onDown(e);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        switch (kind) {
            case 0:
                BottomSheetBehavior bottomSheetBehavior = findBottomSheetBehavior((View) target);
                // The double tap is consumed only when the behavior exists and is hideable.
                // Otherwise the default handling returns false.
                if (bottomSheetBehavior != null && bottomSheetBehavior.isHideable()) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    return true;
                }
                return super.onDoubleTap(e);
            case 6:
                ZoomableExoPlayerView zoomableExoPlayerView = (ZoomableExoPlayerView) target;
                // A double tap during a pinch, while the controller is touched, or before a video
                // texture exists is refused so it cannot fight those states.
                if (zoomableExoPlayerView.pinching || zoomableExoPlayerView.controllerTouched || !zoomableExoPlayerView.hasTexture()) {
                    ZoomableExoPlayerView.logDebug("double tap ignored pinching=" + zoomableExoPlayerView.pinching + " controller=" + zoomableExoPlayerView.controllerTouched + " texture=" + zoomableExoPlayerView.hasTexture());
                    return false;
                }
                // Stops any running zoom animation first, so the new zoom starts from the current
                // scale.
                zoomableExoPlayerView.cancelZoomAnimation();
                // Blocks parent interception so a scrolling container cannot take over during the
                // zoom animation centred on the tap point.
                zoomableExoPlayerView.setParentInterceptAllowed(false);
                zoomableExoPlayerView.animateDoubleTapZoom(e.getX(), e.getY());
                // The flag lets the player know this gesture was already used up by the zoom.
                zoomableExoPlayerView.gestureConsumed = true;
                ZoomableExoPlayerView.logDebug("double tap consumed");
                return true;
            default:
                return super.onDoubleTap(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (kind) {
            case 3:
                // Always reports the fling as unhandled for this kind.
                return false;
            default:
                return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        switch (kind) {
            case 0:
                ((BottomSheetDragHandleView) target).performLongClick(e.getX(), e.getY());
                return;
            case 3:
                // The listener gets the anchor view, not the pressed location; the event
                // coordinates are ignored.
                LongClickHandler album = (LongClickHandler) target;
                View.OnLongClickListener longClickListener = album.longClickListener;
                if (longClickListener != null) {
                    longClickListener.onLongClick(album.anchorView);
                    return;
                }
                return;
            default:
                super.onLongPress(e);
                return;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (kind) {
            case 2:
                ListItemLayout listItemLayout = (ListItemLayout) target;
                if (listItemLayout.getParent() != null) {
                    // Stops the parent from intercepting the rest of this gesture once scrolling
                    // starts. Returning false still leaves the scroll unconsumed.
                    listItemLayout.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            default:
                return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        switch (kind) {
            case 0:
                // The handle's key handling expands or collapses the sheet, as its own tap does.
                return ((BottomSheetDragHandleView) target).onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER,
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            case 1:
                ((ImageFragment) target).toggleOverlay();
                return true;
            case 4:
                ((SubsamplingScaleImageView) target).performClick();
                return true;
            case 5:
                ((VideoTrimmer) target).togglePlayback();
                return true;
            case 6:
                ZoomableExoPlayerView zoomableExoPlayerView = (ZoomableExoPlayerView) target;
                // A confirmed single tap fires only once no double tap follows, so this check just
                // keeps drags, pinches, an active gesture or controller touches from turning into
                // a click.
                if (zoomableExoPlayerView.pinching || zoomableExoPlayerView.dragging || zoomableExoPlayerView.gestureActive || zoomableExoPlayerView.controllerTouched) {
                    ZoomableExoPlayerView.logDebug("single tap suppressed pinching=" + zoomableExoPlayerView.pinching + " dragging=" + zoomableExoPlayerView.dragging + " suppressTap=" + zoomableExoPlayerView.gestureActive + " controller=" + zoomableExoPlayerView.controllerTouched);
                    return false;
                }
                ZoomableExoPlayerView.logDebug("single tap performClick");
                zoomableExoPlayerView.performClick();
                return true;
            default:
                return super.onSingleTapConfirmed(e);
        }
    }

}
