/*
 * Implements one drag-helper callback for four kinds of draggable container, chosen by kind: 0 a
 * PullBackLayout, 1 a SlidingPaneLayout, 2 a BottomSheetBehavior and 3 a SideSheetBehavior, which
 * several methods also reach through their default branch. Each branch casts target to its
 * container type, so kind and target must match or the cast throws ClassCastException. During a
 * gesture the helper asks tryCaptureView whether to take a view, then calls onViewCaptured, the
 * clamp methods and onViewPositionChanged as the view moves, and finally onViewReleased, which
 * picks where or into which state the view settles. The callback keeps no drag state of its own;
 * it reads and writes the container's fields.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import app.zenrodor.view.PullBackLayout;

import com.google.android.gms.internal.measurement.I1_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Iterator;

import slidingpane.SlidingLayoutParams;
import errors.ExceptionHelper;
import dragging.ViewDragCallback;

public final class DragCallback extends ViewDragCallback {

    /**
     * Selects which container branch every override takes; fixed at construction.
     */
    public final int kind;
    /**
     * The container the callback drives, cast per branch according to kind.
     */
    public final Object target;

    public DragCallback(int k, Object w) {
        super();
        kind = k;
        target = w;
    }

    @Override
    public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        // Only the sliding pane reacts to edge drags, passing its G view and the pointer id to
        // O.c.
        switch (kind) {
            case 0:
                return;
            case 1:
                SlidingPaneLayout t = (SlidingPaneLayout) target;
                t.O.c(t.G, pointerId);
                return;
            default:
                return;
        }
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        // Kind 0 returns 0, so the pull-back view gets no horizontal drag; kind 1 returns J, the
        // same value onViewPositionChanged divides by to get the slide offset.
        switch (kind) {
            case 0:
                return 0x00000000;
            case 1:
                SlidingPaneLayout t = (SlidingPaneLayout) target;
                return t.J;
            case 3:
                SideSheetBehavior si = (SideSheetBehavior) target;
                return si.L + si.O;
            default:
                return super.getViewHorizontalDragRange(child);
        }
    }

    @Override
    public int getViewVerticalDragRange() {
        // For kind 2 the range is t0 when i0 is set, else g0; clampViewPositionVertical uses this
        // value as its upper bound.
        switch (kind) {
            case 0:
                PullBackLayout l = (PullBackLayout) target;
                return l.getHeight();
            case 2:
                BottomSheetBehavior t = (BottomSheetBehavior) target;
                return t.i0 ? t.t0 : t.g0;
            default:
                return super.getViewVerticalDragRange();
        }
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        switch (kind) {
            case 0:
                return true;
            case 1:
                SlidingPaneLayout t = (SlidingPaneLayout) target;
                // A sliding pane refuses capture while K is set; otherwise it captures only
                // children whose layout params are marked slideable.
                return t.K ? false : ((SlidingLayoutParams) child.getLayoutParams()).slideable;
            case 2:
                BottomSheetBehavior h = (BottomSheetBehavior) target;
                // A sheet already being dragged, or one with C0 set, is never captured again.
                if (h.l0 == BottomSheetBehavior.STATE_DRAGGING || h.C0) {
                    return false;
                }
                // When the sheet is expanded and the touch comes from pointer A0, a nested view in
                // w0 that can still scroll up keeps the gesture, so content scrolls instead of the
                // sheet moving.
                if (h.l0 == BottomSheetBehavior.STATE_EXPANDED && h.A0 == pointerId) {
                    View scroll = h.w0 != null ? (View) h.w0.get() : null;
                    if (scroll != null && scroll.canScrollVertically(-1)) {
                        return false;
                    }
                }
                System.currentTimeMillis();
                // Only the view held by u0 can be captured; a cleared or different reference
                // refuses.
                return h.u0 != null && h.u0.get() == child;
            default:
                // Any kind not matched above is handled as a side sheet: no capture while
                // dragging, and only the view referenced by P_3 is taken.
                SideSheetBehavior si = (SideSheetBehavior) target;
                if (si.H == SideSheetBehavior.STATE_DRAGGING) {
                    return false;
                }
                Reference<?> view = si.P_3;

                return view != null && view.get() == child;
        }
    }

    @Override
    public void onViewCaptured(View view, int position) {
        switch (kind) {
            case 0:
                PullBackLayout r = (PullBackLayout) target;
                if (r.listener != null) {
                    // Tells the pull-back listener that a drag has begun; without a listener
                    // nothing happens.
                    r.listener.onDragStart();
                }
                return;
            case 1:
                SlidingPaneLayout psl = (SlidingPaneLayout) target;
                final int childCount = psl.getChildCount();
                // Invisible children are made visible as soon as the pane is grabbed, so content
                // behind the sliding view shows while it moves.
                for (int i = 0; i < childCount; i++) {
                    final View child = psl.getChildAt(i);
                    if (child.getVisibility() == View.INVISIBLE) {
                        child.setVisibility(View.VISIBLE);
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onViewDragStateChanged(int state) {
        switch (kind) {
            case 1:
                SlidingPaneLayout psl = (SlidingPaneLayout) target;
                // Runs only when O.a is 0: an offset of 0 passes G to f and clears P_3, any other
                // offset sets P_3, and both paths send a window-state accessibility event.
                if (psl.O.a == 0) {
                    if (psl.H == 0) {
                        psl.f(psl.G);
                        psl.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                        psl.P_3 = false;
                    } else {
                        psl.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                        psl.P_3 = true;
                    }
                }
                return;
            case 2:
                if (state == BottomSheetBehavior.STATE_DRAGGING) {
                    BottomSheetBehavior h = (BottomSheetBehavior) target;
                    // The sheet switches to its dragging state only when k0 is set.
                    if (h.k0) {
                        h.J(BottomSheetBehavior.STATE_DRAGGING);
                    }
                }
                return;
            case 3:
                if (state == SideSheetBehavior.STATE_DRAGGING) {
                    SideSheetBehavior si = (SideSheetBehavior) target;
                    // Same rule for the side sheet, gated on G.
                    if (si.G) {
                        si.x(SideSheetBehavior.STATE_DRAGGING);
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onViewPositionChanged(View v, int left, int top) {
        switch (kind) {
            case 0:
                PullBackLayout pb = (PullBackLayout) target;
                if (pb.listener != null) {
                    pb.getHeight();
                }
                return;
            case 1:
                SlidingPaneLayout psl = (SlidingPaneLayout) target;
                // With no slideable view there is nothing to measure, so the offset is reset to 0.
                if (psl.G == null) {
                    psl.H = 0;
                } else {
                    boolean isLayoutRtl = psl.c();
                    SlidingLayoutParams lp = (SlidingLayoutParams) psl.G.getLayoutParams();
                    int childWidth = psl.G.getWidth();
                    // In RTL the distance is measured from the right edge: width 1080, child 600
                    // and left 264 give 1080 - 264 - 600 = 216.
                    int paddingOffset = isLayoutRtl ? psl.getWidth() - left
                            - childWidth : left;
                    int paddingStart = (isLayoutRtl
                            ? psl.getPaddingRight() : psl.getPaddingLeft());
                    int childStart = isLayoutRtl
                            ? lp.rightMargin : lp.leftMargin;
                    int startBound = paddingStart + childStart;
                    // The offset is the fraction of the range J travelled from the start bound;
                    // with start bound 16, J 400 and distance 216, H = (216 - 16) / 400 = 0.5.
                    psl.H = (float) (paddingOffset - startBound) / psl.J;
                    // d receives the offset only when L is nonzero, and dimming through a runs
                    // only for children whose params ask for dimWhenOffset.
                    if (psl.L != 0) {
                        psl.d(psl.H);
                    }
                    if (lp.dimWhenOffset) {
                        psl.a(psl.G, psl.H, psl.A);
                    }
                }

                // Redraws the pane so the new offset and dim level are shown.
                psl.invalidate();
                return;
            case 2:
                BottomSheetBehavior h = (BottomSheetBehavior) target;
                // The sheet gets the new top through A; horizontal movement is ignored for kind 2.
                h.A(top);
                return;
            default:
                SideSheetBehavior si = (SideSheetBehavior) target;
                // The view in Q_3 has its margins updated from the dragged view's left and right,
                // and setting the params again makes the layout pick up the change.
                View sheetView = si.Q_3 != null ? (View) si.Q_3.get() : null;
                if (sheetView != null) {
                    final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) sheetView.getLayoutParams();
                    if (params != null) {
                        si.A.D(params, v.getLeft(), v.getRight());
                        sheetView.setLayoutParams(params);
                    }
                }
                if (!si.V.isEmpty()) {
                    si.A.b(left);
                    Iterator iterator = si.V.iterator();
                    if (iterator.hasNext()) {
                        throw ExceptionHelper.fromIterator(iterator);
                    }
                }
                return;
        }
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left) {
        switch (kind) {
            case 0:
                // Kind 0 pins the view horizontally at 0, so pull-back moves only vertically.
                return 0x00000000;
            case 1:
                SlidingPaneLayout psl = (SlidingPaneLayout) target;
                final ViewGroup.MarginLayoutParams lp = (SlidingLayoutParams) psl.G.getLayoutParams();
                int newLeft;
                // In RTL the start bound places the child's right edge against the right padding
                // and margin, and the view may travel up to J to the left of it.
                if (psl.c()) {
                    int startBound = psl.getWidth() - (psl.getPaddingRight() + lp.rightMargin + psl.G.getWidth());
                    int endBound = startBound - psl.J;
                    newLeft = Math.max(Math.min(left, startBound), endBound);
                } else {
                    // In LTR the view is clamped to [start, start + J]; with padding 16, margin 0
                    // and J 400, a left of 500 becomes 416 and -10 becomes 16.
                    int startBound = psl.getPaddingLeft() + lp.leftMargin;
                    int endBound = startBound + psl.J;
                    newLeft = Math.min(Math.max(left, startBound), endBound);
                }
                return newLeft;
            case 2:
                // Bottom sheets keep their current left, so only vertical motion applies.
                return child.getLeft();
            default:
                SideSheetBehavior si = (SideSheetBehavior) target;
                return I1_2.c(left, si.A.p(), si.A.o());
        }
    }

    @Override
    public int clampViewPositionVertical(View child, int top) {
        switch (kind) {
            case 0:
                PullBackLayout l = (PullBackLayout) target;
                // Unless bidirectional, tops below 0 are raised to 0, so the view can only be
                // pulled downward.
                return !l.bidirectional ? Math.max(0x00000000, top) : top;
            case 1:
                return child.getTop();
            case 2:
                BottomSheetBehavior h = (BottomSheetBehavior) target;
                // Passes the requested top, D() and the vertical drag range to I1_2.c.
                return I1_2.c(top, h.D(), this.getViewVerticalDragRange());
            default:
                return child.getTop();
        }
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        switch (kind) {
            case 0:
                PullBackLayout pl = (PullBackLayout) target;
                if (!pl.bidirectional) {
                    // The dismiss distance depends on release speed: with height 1400, a release
                    // faster than threshold dismisses past 140 px (1400/10), a slower one needs
                    // 200 px (1400/7).
                    final int etop = yvel > pl.threshold ? (pl.getHeight() / 10) : (pl.getHeight() / 7);
                    if (releasedChild.getTop() > etop) {
                        if (pl.listener != null) {
                            pl.listener.onDismiss();
                        }
                    } else {
                        if (pl.listener != null) {
                            pl.listener.onRestore();
                        }
                        // On restore the origin (0, 0) is passed to dragHelper.t and the layout
                        // invalidated so it redraws.
                        pl.dragHelper.t(0x00000000, 0x00000000);
                        pl.invalidate();
                    }
                } else {
                    // Bidirectional mode compares position, not velocity, with threshold in both
                    // directions: with threshold 300, a top of 350 or -350 dismisses, 200
                    // restores.
                    if (releasedChild.getTop() > pl.threshold || releasedChild.getTop() < -pl.threshold) {
                        if (pl.listener != null) {
                            pl.listener.onDismiss();
                        }
                    } else {
                        if (pl.listener != null) {
                            pl.listener.onRestore();
                        }
                        pl.dragHelper.t(0x00000000, 0x00000000);
                        pl.invalidate();
                    }
                }
                return;
            case 1:
                SlidingLayoutParams lp = (SlidingLayoutParams) releasedChild.getLayoutParams();
                int left;
                SlidingPaneLayout psl = (SlidingPaneLayout) target;
                if (psl.c()) {
                    int startToRight = psl.getPaddingRight() + lp.rightMargin;
                    // RTL mirrors LTR: a leftward fling, or a stop past halfway (H above 0.5),
                    // adds J to the distance from the right edge.
                    if (xvel < 0 || (xvel == 0 && psl.H > 0.5f)) {
                        startToRight += psl.J;
                    }
                    final int childWidth = psl.G.getWidth();
                    left = psl.getWidth() - startToRight - childWidth;
                } else {
                    left = psl.getPaddingLeft() + lp.leftMargin;
                    // The pane settles at start + J when flung toward the end or released past
                    // halfway; for example, no velocity and H 0.6 settle at the far end, H 0.4 at
                    // the start.
                    if (xvel > 0 || (xvel == 0 && psl.H > .5f)) {
                        left += psl.J;
                    }
                }
                // Passes the chosen left and the unchanged top to O.t, then invalidates to redraw.
                psl.O.t(left, releasedChild.getTop());
                psl.invalidate();
                return;
            case 2:
                BottomSheetBehavior h = (BottomSheetBehavior) target;
                int targetState;
                if (yvel < 0) { // Moving up
                    // An upward fling expands when B is set; otherwise it expands only if the top
                    // is at or above e0, else it goes half-expanded.
                    if (h.B) {
                        targetState = BottomSheetBehavior.STATE_EXPANDED;
                    } else {
                        int currentTop = releasedChild.getTop();
                        System.currentTimeMillis();
                        if (currentTop <= h.e0) {
                            targetState = BottomSheetBehavior.STATE_EXPANDED;
                        } else {
                            targetState = BottomSheetBehavior.STATE_HALF_EXPANDED;
                        }
                    }
                } else if (h.i0 && h.K(releasedChild, yvel)) {
                    // Applies when i0 is set and K accepts the release: a fast, mostly vertical
                    // downward fling (speed above the D field) hides the sheet; otherwise it hides
                    // only if the top is below the midpoint of D() and t0.
                    if (!(Math.abs(xvel) < Math.abs(yvel) && yvel > h.D)) {
                        if (releasedChild.getTop() <= (h.D() + h.t0) / 2) {
                            if (h.B) {
                                targetState = BottomSheetBehavior.STATE_EXPANDED;
                            } else {
                                // Without B, the sheet settles at whichever of D() and e0 is
                                // nearer to the current top.
                                if (Math.abs(releasedChild.getTop() - h.D()) < Math.abs(releasedChild.getTop() - h.e0)) {
                                    targetState = BottomSheetBehavior.STATE_EXPANDED;
                                } else {
                                    targetState = BottomSheetBehavior.STATE_HALF_EXPANDED;
                                }
                            }
                        } else {
                            targetState = BottomSheetBehavior.STATE_HIDDEN;
                        }
                    } else {
                        targetState = BottomSheetBehavior.STATE_HIDDEN;
                    }
                } else if (yvel == 0 || Math.abs(xvel) > Math.abs(yvel)) {
                    // With no vertical speed or a mostly horizontal fling, the sheet snaps to the
                    // nearest rest position.
                    int currentTop = releasedChild.getTop();
                    if (h.B) {
                        if (Math.abs(currentTop - h.d0) < Math.abs(currentTop - h.g0)) {
                            targetState = BottomSheetBehavior.STATE_EXPANDED;
                        } else {
                            targetState = BottomSheetBehavior.STATE_COLLAPSED;
                        }
                    } else {
                        if (currentTop < h.e0) {
                            // Above e0 the top itself is compared with its distance to g0: with g0
                            // 1200 and top 400, 400 < 800 so the sheet expands.
                            if (currentTop < Math.abs(currentTop - h.g0)) {
                                targetState = BottomSheetBehavior.STATE_EXPANDED;
                            } else {
                                targetState = BottomSheetBehavior.STATE_HALF_EXPANDED;
                            }
                        } else {
                            if (Math.abs(currentTop - h.e0) < Math.abs(currentTop - h.g0)) {
                                targetState = BottomSheetBehavior.STATE_HALF_EXPANDED;
                            } else {
                                targetState = BottomSheetBehavior.STATE_COLLAPSED;
                            }
                        }
                    }
                } else if (h.B) {
                    // A downward fling with B set always collapses.
                    targetState = BottomSheetBehavior.STATE_COLLAPSED;
                } else { // Moving Down
                    // Otherwise a downward fling picks the nearer of e0 and g0; with e0 500, g0
                    // 1200 and top 700, 200 < 500 gives half-expanded.
                    if (Math.abs(releasedChild.getTop() - h.e0) < Math.abs(releasedChild.getTop() - h.g0)) {
                        targetState = BottomSheetBehavior.STATE_HALF_EXPANDED;
                    } else {
                        targetState = BottomSheetBehavior.STATE_COLLAPSED;
                    }
                }
                // Passes the released view and the chosen state to L with true.
                h.L(releasedChild, targetState, true);
                return;
            default: {
                SideSheetBehavior si = (SideSheetBehavior) target;
                int sideState;
                // A side-sheet release for which A.t accepts xvel expands the sheet.
                if (si.A.t(xvel)) {
                    sideState = SideSheetBehavior.STATE_EXPANDED;
                } else if (si.A.y(releasedChild, xvel)) {
                    // When A.y accepts the release, the sheet hides if A.w or A.v agree and
                    // otherwise expands.
                    if (si.A.w(xvel, yvel) || si.A.v(releasedChild)) {
                        sideState = SideSheetBehavior.STATE_HIDDEN;
                    } else {
                        sideState = SideSheetBehavior.STATE_EXPANDED;
                    }
                } else if (xvel == 0 || !(Math.abs(xvel) > Math.abs(yvel))) {
                    // Slow or mostly vertical releases snap to whichever of A.m() and A.n() is
                    // nearer the view's left edge.
                    int currentLeft = releasedChild.getLeft();
                    if (Math.abs(currentLeft - si.A.m()) < Math.abs(currentLeft - si.A.n())) {
                        sideState = SideSheetBehavior.STATE_EXPANDED;
                    } else {
                        sideState = SideSheetBehavior.STATE_HIDDEN;
                    }
                } else {
                    // A mostly horizontal fling that none of the checks above accepted hides the
                    // sheet.
                    sideState = SideSheetBehavior.STATE_HIDDEN;
                }
                si.z(releasedChild, sideState, true);
                return;
            }
        }
    }
}
