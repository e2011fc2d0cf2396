/*
 * Accessibility delegate whose behavior depends on the mode byte. Mode 4 treats the host as a
 * NestedScrollView: it reports it as a ScrollView in events and node info, offers scroll actions
 * and performs page scrolls. The other modes only adjust node info after the wrapped delegate
 * fills it. Mode 0 drops the parent of hidden hosts, modes 1 and 3 clear collection info, mode 2
 * calls n(false), and any other mode marks the node invisible to the user. Events and actions
 * outside mode 4 go straight to super.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.WeakHashMap;

public final class ScrollAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final byte mode;

    public ScrollAccessibilityDelegate(byte kind) {
        this.mode = kind;
    }

    @Override
    public final void c(View view, AccessibilityEvent event) {
        switch (mode) {
            case 4:
                super.c(view, event);
                NestedScrollView nsv = (NestedScrollView) view;
                event.setClassName(ScrollView.class.getName());
                // Scrollable only when there is something to scroll; a content height that fits
                // the view gives range 0.
                event.setScrollable(nsv.getScrollRange() > 0);
                event.setScrollX(nsv.getScrollX());
                event.setScrollY(nsv.getScrollY());
                // Max X repeats the current X, while max Y is the scroll range; for example, a
                // range of 500 reports maxScrollY 500.
                event.setMaxScrollX(nsv.getScrollX());
                event.setMaxScrollY(nsv.getScrollRange());
                return;
            default:
                super.c(view, event);
                return;
        }
    }

    @Override
    public final void d(View host, AccessibilityNodeInfoCompat info) {
        byte kindCopy = mode;
        View.AccessibilityDelegate realDelegate = this.a;
        switch (kindCopy) {
            case 0:
                realDelegate.onInitializeAccessibilityNodeInfo(host, info.a);
                // static reads kept for class initialization
                int[] drawerAttrs = DrawerLayout.W;
                WeakHashMap viewMap = ViewCompat.a;
                // Values 2 and 4 are IMPORTANT_FOR_ACCESSIBILITY_NO and NO_HIDE_DESCENDANTS; such
                // hosts get a null parent in the node tree.
                if (host.getImportantForAccessibility() == 4 || host.getImportantForAccessibility() == 2) {
                    info.a.setParent(null);
                    return;
                }
                return;
            case 1:
                realDelegate.onInitializeAccessibilityNodeInfo(host, info.a);
                info.a.setCollectionInfo(null);
                return;
            case 2:
                realDelegate.onInitializeAccessibilityNodeInfo(host, info.a);
                info.n(false);
                return;
            case 3:
                realDelegate.onInitializeAccessibilityNodeInfo(host, info.a);
                info.a.setCollectionInfo(null);
                return;
            case 4:
                realDelegate.onInitializeAccessibilityNodeInfo(host, info.a);
                NestedScrollView nsv = (NestedScrollView) host;
                info.j(ScrollView.class.getName());
                // A disabled host or one with range 0 gets no actions. At scrollY 0 with range
                // 300, only the forward pair is added; at scrollY 300, only the backward pair.
                if (nsv.isEnabled()) {
                    int scrollRange = nsv.getScrollRange();
                    if (scrollRange > 0) {
                        info.n(true);
                        if (nsv.getScrollY() > 0) {
                            info.b(AccessibilityActionCompat.i);
                            info.b(AccessibilityActionCompat.l);
                        }
                        if (nsv.getScrollY() < scrollRange) {
                            info.b(AccessibilityActionCompat.h);
                            info.b(AccessibilityActionCompat.m);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                realDelegate.onInitializeAccessibilityNodeInfo(host, info.a);
                info.a.setVisibleToUser(false);
                return;
        }
    }

    @Override
    public final boolean g(View host, int action, Bundle args) {
        int targetScrollY;
        switch (mode) {
            case 4:
                // An action super already handled counts as done and is not scrolled again.
                if (super.g(host, action, args)) {
                    return true;
                }
                NestedScrollView nsv = (NestedScrollView) host;
                if (!nsv.isEnabled()) {
                    return false;
                }
                int height = nsv.getHeight();
                Rect nsvRect = new Rect();
                // When the view is untransformed and visible, its on-screen height is used, so a
                // partly clipped view pages by the part the user can see.
                if (nsv.getMatrix().isIdentity() && nsv.getGlobalVisibleRect(nsvRect)) {
                    height = nsvRect.height();
                }
                // 4096 and 8192 are ACTION_SCROLL_FORWARD and ACTION_SCROLL_BACKWARD. One page is
                // the height minus vertical padding. For example, height 1000, paddings 50 and 50,
                // scrollY 200 and range 1500 give a forward target of min(1100, 1500) = 1100 and a
                // backward target of max(-700, 0) = 0.
                if (action == 4096 || action == android.R.id.accessibilityActionScrollDown) {
                    int viewportHeight = height - nsv.getPaddingBottom() - nsv.getPaddingTop();
                    targetScrollY = Math.min(nsv.getScrollY() + viewportHeight, nsv.getScrollRange());
                } else if (action == 8192 || action == android.R.id.accessibilityActionScrollUp) {
                    int viewportHeight = height - nsv.getPaddingBottom() - nsv.getPaddingTop();
                    targetScrollY = Math.max(nsv.getScrollY() - viewportHeight, 0);
                } else {
                    return false;
                }
                // Already at the end in that direction, so false tells the caller nothing moved.
                if (targetScrollY == nsv.getScrollY()) {
                    return false;
                }
                // The arguments are offsets from the current position: the x offset brings scrollX
                // back to 0 and the y offset reaches targetScrollY.
                nsv.u(0 - nsv.getScrollX(), targetScrollY - nsv.getScrollY(), true);
                return true;
            default:
                return super.g(host, action, args);
        }
    }
}
