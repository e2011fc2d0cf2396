/*
 * Drives drag-to-select in a RecyclerView. As the finger moves, the item under it extends a span
 * from dragStart, and only the index ranges that changed are reported to callback.notifyItemRange.
 * b runs on each event: it refuses the event unless the listener is active and the adapter's a()
 * is nonzero, then recomputes the top and bottom edge zones from the view height. a handles moves:
 * it selects the item under the finger when not auto-scrolling, and inside or beyond an edge zone
 * it sets a signed scrollVelocity and starts the OverScroller-driven auto-scroll. stopAutoScroll
 * clears all drag state, including active.
 */
package app.ui.dragselect;

import F1.O_2;
import F1.d0_2;

import P.U_2;

import app.zenrodor.ads.AdCallbackHolder;
import app.common.ScrollerHolder;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import androidx.fragment.app.i_2;
import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

public final class DragSelectTouchListener implements O_2 {

    public AdCallbackHolder callback;
    /**
     * Adapter position where the drag began; -1 means there is none, and then no range is
     * reported.
     */
    public int dragStart;
    /**
     * Last position handled by selectItemAt, so repeated moves over the same item trigger no
     * callback.
     */
    public int lastIndex;
    /**
     * The span last reported to the callback; -1 at either end means nothing has been reported
     * yet, so the next update reports the whole span.
     */
    public int rangeStart;

    public int rangeEnd;
    public boolean active;
    public RecyclerView recyclerView;
    public boolean scrollingDown;
    public boolean scrollingUp;
    public i_2 scrollRunnable;
    /**
     * Pixel height of each edge zone; b copies it into topEdge and uses it to place the bottom
     * zone.
     */
    public int edgeSize;
    /**
     * Touch point saved while in a scroll zone; Float.MIN_VALUE, the smallest positive float,
     * marks that none is saved.
     */
    public float lastX;
    public float lastY;
    public int topEdge;
    public int bottomZoneStart;

    public int bottomZoneEnd;
    public ScrollerHolder scroller;
    /**
     * Signed speed with a magnitude of at most 16: negative scrolls up, positive scrolls down.
     */
    public int scrollVelocity;
    /**
     * When these flags are set, a finger above the view (y < 0) or below bottomZoneEnd scrolls at
     * the full speed of 16.
     */
    public boolean topScrollEnabled;
    public boolean bottomScrollEnabled;

    @Override
    public final void a(RecyclerView recyclerView, MotionEvent event) {

        if(this.active) {
            // Masked actions 1 (up), 3 (cancel) and 6 (pointer up) end the drag, 2 (move) is
            // handled, and any other action is ignored.
            final int actionMasked = event.getActionMasked();
            if (actionMasked != 1) {
                if (actionMasked != 2) {
                    if (actionMasked != 3 && actionMasked != 6) {
                        return;
                    }
                }
                else {
                    // The selection follows the finger only while no auto-scroll is running.
                    if (!this.scrollingUp && !this.scrollingDown) {
                        this.selectItemAt(recyclerView, event.getX(), event.getY());
                    }
                    final int y = (int)event.getY();
                    final int topEdge = this.topEdge;
                    // The top zone covers y from 0 to topEdge inclusive; for example, topEdge 100
                    // and y 25 give 16*(75/100) = 12, negated to -12, while y 0 gives -16.
                    if (y >= 0 && y <= topEdge) {
                        this.lastX = event.getX();
                        this.lastY = event.getY();
                        // Faster upward scrolling the closer the finger is to the top.
                        this.scrollVelocity = (int)(16 * ((topEdge - (y - 0f)) / (topEdge - 0f)) * -1.0f);
                        // Auto-scroll starts only on entering a zone; later moves inside it just
                        // update the velocity.
                        if (!this.scrollingUp) {
                            this.scrollingUp = true;
                            this.startAutoScroll();
                        }
                        return;
                    }
                    if (this.topScrollEnabled && y < 0) {
                        this.lastX = event.getX();
                        this.lastY = event.getY();
                        this.scrollVelocity = -16;
                        if (!this.scrollingUp) {
                            this.scrollingUp = true;
                            this.startAutoScroll();
                        }
                        return;
                    }
                    final int bottomZoneStart = this.bottomZoneStart;
                    if (y >= bottomZoneStart && y <= this.bottomZoneEnd) {
                        this.lastX = event.getX();
                        this.lastY = event.getY();
                        // For example, a bottom zone of 900..1000 and y 950 give 16*50/100 = 8,
                        // and the speed grows toward the bottom edge.
                        this.scrollVelocity = (int)(16 * ((y - bottomZoneStart) / (float)(this.bottomZoneEnd - bottomZoneStart)));
                        if (!this.scrollingDown) {
                            this.scrollingDown = true;
                            this.startAutoScroll();
                        }
                        return;
                    }
                    if (this.bottomScrollEnabled && y > this.bottomZoneEnd) {
                        this.lastX = event.getX();
                        this.lastY = event.getY();
                        this.scrollVelocity = 16;
                        if (!this.scrollingDown) {
                            this.scrollingDown = true;
                            this.startAutoScroll();
                        }
                        return;
                    }
                    // Outside every zone, the scroll flags and saved point are cleared and any
                    // running scroll is cancelled, but the drag itself stays active.
                    this.scrollingDown = false;
                    this.scrollingUp = false;
                    this.lastX = Float.MIN_VALUE;
                    this.lastY = Float.MIN_VALUE;
                    final ScrollerHolder scroller = this.scroller;
                    if (scroller != null && !((OverScroller)scroller.value).isFinished()) {
                        this.recyclerView.removeCallbacks(this.scrollRunnable);
                        ((OverScroller)this.scroller.value).abortAnimation();
                    }
                    return;
                }
            }
            // Up, cancel and pointer up end the whole drag.
            this.stopAutoScroll();
        }
    }

    @Override
    public final boolean b(RecyclerView recyclerView, MotionEvent e) {

        if(!this.active)return false;
        // A zero from the adapter's a() leaves the event unclaimed.
        if(recyclerView.getAdapter().a() == 0)return false;
        final int actionMasked = e.getActionMasked();
        // Actions 0 (down) and 5 (pointer down) reset leftover drag state; stopAutoScroll also
        // clears active, yet true is still returned below.
        if (actionMasked == 0 || actionMasked == 5) {
            this.stopAutoScroll();
        }
        this.recyclerView = recyclerView;
        final int height = recyclerView.getHeight();
        final int topEdge = this.edgeSize;
        this.topEdge = topEdge;
        // For example, height 1000 and edgeSize 100 give a top zone of 0..100 and a bottom zone of
        // 900..1000.
        this.bottomZoneStart = height - topEdge;
        this.bottomZoneEnd = height;
        return true;
    }


    /**
     * Resets every drag field to its idle value and cancels any running scroll; it is called on
     * up, cancel and pointer up, and on a new down.
     */
    public final void stopAutoScroll() {
        this.active = false;
        this.dragStart = -1;
        this.lastIndex = -1;
        this.rangeStart = -1;
        this.rangeEnd = -1;
        this.scrollingUp = false;
        this.scrollingDown = false;
        this.lastX = Float.MIN_VALUE;
        this.lastY = Float.MIN_VALUE;
        final ScrollerHolder scroller = this.scroller;
        // Only a scroller that exists and is still running needs cancelling.
        if (scroller != null && !((OverScroller)scroller.value).isFinished()) {
            this.recyclerView.removeCallbacks(this.scrollRunnable);
            ((OverScroller)this.scroller.value).abortAnimation();
        }
    }


    /**
     * Creates the OverScroller lazily with a linear interpolator. It starts a scroll and posts
     * scrollRunnable only when the scroller is idle, so calls made while a scroll runs change
     * nothing. Before b has stored the RecyclerView it does nothing at all.
     */
    public final void startAutoScroll() {
        final i_2 scrollRunnable = this.scrollRunnable;
        final View recyclerView = (View)this.recyclerView;
        if (recyclerView != null) {
            final Context context = ((View)recyclerView).getContext();
            if (this.scroller == null) {
                final LinearInterpolator linearInterpolator = new LinearInterpolator();
                (this.scroller = new ScrollerHolder(2, false)).value = new OverScroller(context, linearInterpolator);
            }
            if (((OverScroller)this.scroller.value).isFinished()) {
                this.recyclerView.removeCallbacks(scrollRunnable);
                final ScrollerHolder scroller = this.scroller;
                // The scroll starts from the current y and moves 5000 pixels down over 100000 ms,
                // linearly.
                final int currY = ((OverScroller)scroller.value).getCurrY();
                ((OverScroller)scroller.value).startScroll(0, currY, 0, 5000, 100000);
                final View recyclerView2 = (View)this.recyclerView;
                final WeakHashMap weakHashMap = U_2.a;
                recyclerView2.postOnAnimation(scrollRunnable);
            }
        }
    }

    /**
     * Finds the item view under (x, y) and its adapter position. If the position is new, it forms
     * the span from min(dragStart, position) to max(dragStart, position) and reports how that span
     * differs from the last reported one.
     */
    public final void selectItemAt(final RecyclerView recyclerView, final float x, final float y) {
        final View view = recyclerView.C(x, y);
        if (view != null) {
            RecyclerView owner;
            int position;
            final d0_2 holder = RecyclerView.M(view);
            // A missing holder or owning RecyclerView gives -1, which is ignored.
            if (holder == null || (owner = holder.R) == null) {
                position = -1;
            }
            else {
                position = owner.J(holder);
            }
            if (position != -1 && this.lastIndex != position) {
                this.lastIndex = position;
                if (this.callback != null) {
                    final int dragStart = this.dragStart;
                    if (dragStart != -1 && position != -1) {
                        final int min = Math.min(dragStart, position);
                        final int max = Math.max(this.dragStart, this.lastIndex);
                        final int rangeStart = this.rangeStart;
                        // Only notify the parts of the range that changed since the last update.
                        if (rangeStart == -1 || this.rangeEnd == -1) {
                            // The first report covers min..max, except that a span of two adjacent
                            // positions reports only min.
                            if (max - min == 1) {
                                this.callback.notifyItemRange(min, min);
                            }
                            else {
                                this.callback.notifyItemRange(min, max);
                            }
                        }
                        else {
                            // For example, with a previous span of 5..8, a new span of 5..10
                            // reports 9..10, 5..6 reports 7..8, and 3..8 reports 3..4.
                            if (min > rangeStart) {
                                this.callback.notifyItemRange(rangeStart, min - 1);
                            }
                            else if (min < rangeStart) {
                                this.callback.notifyItemRange(min, rangeStart - 1);
                            }
                            final int rangeEnd = this.rangeEnd;
                            if (max > rangeEnd) {
                                this.callback.notifyItemRange(rangeEnd + 1, max);
                            }
                            else if (max < rangeEnd) {
                                this.callback.notifyItemRange(max + 1, rangeEnd);
                            }
                        }
                        // The span is saved so the next move reports only its difference.
                        this.rangeStart = min;
                        this.rangeEnd = max;
                    }
                }
            }
        }
    }
}
