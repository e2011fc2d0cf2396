package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-select for a RecyclerView. After startDragSelection, moving the finger selects from the
 * start item to the one under it, and the top and bottom touch regions (touchRegion px high)
 * scroll the list while the finger stays there. Positions use -1 for none, and lastX/lastY use
 * Float.MIN_VALUE for no touch position.
 */
public final class RecyclerScrollListener implements RecyclerView.OnItemTouchListener {
    public static final int MAX_SCROLL_DISTANCE = 16;

    public boolean active;
    public int start = -1;
    public int end = -1;
    public int lastStart = -1;
    public int lastEnd = -1;
    public HttpUrl selectListener;
    public WorkerRunnable scrollRunnable;
    public int touchRegion;
    public boolean scrollAboveTopRegion;
    public boolean scrollBelowBottomRegion;
    public RecyclerView targetView;
    public OverScroller scroller;
    public int scrollVelocity;
    public boolean inTopSpot;
    public boolean inBottomSpot;
    public float lastX = Float.MIN_VALUE;
    public float lastY = Float.MIN_VALUE;
    public int topBoundTo;
    public int bottomBoundFrom;
    public int bottomBoundTo;

    /**
     * Marks position as the first selected item; the caller selects that item itself.
     */
    public final void startDragSelection(int position) {
        active = true;
        start = position;
        end = position;
        lastStart = position;
        lastEnd = position;
    }

    /**
     * Ends any drag and stops auto-scrolling.
     */
    public final void reset() {
        active = false;
        start = -1;
        end = -1;
        lastStart = -1;
        lastEnd = -1;
        inTopSpot = false;
        inBottomSpot = false;
        lastX = Float.MIN_VALUE;
        lastY = Float.MIN_VALUE;
        stopAutoScroll();
    }

    /**
     * Events are claimed only while a drag is active on a non-empty list. The regions are measured
     * again on every event, so height changes take effect.
     */
    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (!active || recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            reset();
        }
        targetView = recyclerView;
        int height = recyclerView.getHeight();
        topBoundTo = touchRegion;
        bottomBoundFrom = height - touchRegion;
        bottomBoundTo = height;
        return true;
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (!active) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // No selection update while an auto-scroll runs; the scroll step updates it.
                if (!inTopSpot && !inBottomSpot) {
                    updateSelection(recyclerView, event.getX(), event.getY());
                }
                int y = (int) event.getY();
                if (y >= 0 && y <= topBoundTo) {
                    lastX = event.getX();
                    lastY = event.getY();
                    // Faster the closer the finger is to the top edge.
                    scrollVelocity = (int) (MAX_SCROLL_DISTANCE * ((topBoundTo - y) / (float) topBoundTo) * -1f);
                    if (!inTopSpot) {
                        inTopSpot = true;
                        startAutoScroll();
                    }
                } else if (scrollAboveTopRegion && y < 0) {
                    lastX = event.getX();
                    lastY = event.getY();
                    scrollVelocity = -MAX_SCROLL_DISTANCE;
                    if (!inTopSpot) {
                        inTopSpot = true;
                        startAutoScroll();
                    }
                } else if (y >= bottomBoundFrom && y <= bottomBoundTo) {
                    lastX = event.getX();
                    lastY = event.getY();
                    scrollVelocity = (int) (MAX_SCROLL_DISTANCE * ((y - bottomBoundFrom) / (float) (bottomBoundTo - bottomBoundFrom)));
                    if (!inBottomSpot) {
                        inBottomSpot = true;
                        startAutoScroll();
                    }
                } else if (scrollBelowBottomRegion && y > bottomBoundTo) {
                    lastX = event.getX();
                    lastY = event.getY();
                    scrollVelocity = MAX_SCROLL_DISTANCE;
                    if (!inBottomSpot) {
                        inBottomSpot = true;
                        startAutoScroll();
                    }
                } else {
                    // Outside every region scrolling stops, but the drag goes on.
                    inTopSpot = false;
                    inBottomSpot = false;
                    lastX = Float.MIN_VALUE;
                    lastY = Float.MIN_VALUE;
                    stopAutoScroll();
                }
                return;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                reset();
                return;
            default:
        }
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * The item under (x, y) becomes the end of the range; only a new item notifies the listener.
     */
    public final void updateSelection(RecyclerView recyclerView, float x, float y) {
        View child = recyclerView.findChildViewUnder(x, y);
        if (child == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        if (position != RecyclerView.NO_POSITION && end != position) {
            end = position;
            notifySelectRangeChange();
        }
    }

    /**
     * Tells the listener only the parts of the range that changed. With start 5, a finger at 8
     * gives 6..8; moving to 10 gives 9..10, and back to 7 gives 8..10.
     */
    public final void notifySelectRangeChange() {
        if (selectListener == null || start == -1 || end == -1) {
            return;
        }
        int newStart = Math.min(start, end);
        int newEnd = Math.max(start, end);
        if (lastStart == -1 || lastEnd == -1) {
            if (newEnd - newStart == 1) {
                selectListener.onSelectChange(newStart, newStart, true);
            } else {
                selectListener.onSelectChange(newStart, newEnd, true);
            }
        } else {
            if (newStart > lastStart) {
                selectListener.onSelectChange(lastStart, newStart - 1, false);
            } else if (newStart < lastStart) {
                selectListener.onSelectChange(newStart, lastStart - 1, true);
            }
            if (newEnd > lastEnd) {
                selectListener.onSelectChange(lastEnd + 1, newEnd, true);
            } else if (newEnd < lastEnd) {
                selectListener.onSelectChange(newEnd + 1, lastEnd, false);
            }
        }
        lastStart = newStart;
        lastEnd = newEnd;
    }

    /**
     * A running scroll is left alone. Otherwise a linear 5000 px run over 100 s starts, and
     * scrollRunnable moves the list by scrollVelocity each frame.
     */
    public final void startAutoScroll() {
        if (targetView == null) {
            return;
        }
        if (scroller == null) {
            scroller = new OverScroller(targetView.getContext(), new LinearInterpolator());
        }
        if (scroller.isFinished()) {
            targetView.removeCallbacks(scrollRunnable);
            scroller.startScroll(0, scroller.getCurrY(), 0, 5000, 100000);
            targetView.postOnAnimation(scrollRunnable);
        }
    }

    public final void stopAutoScroll() {
        if (scroller != null && !scroller.isFinished()) {
            targetView.removeCallbacks(scrollRunnable);
            scroller.abortAnimation();
        }
    }
}
