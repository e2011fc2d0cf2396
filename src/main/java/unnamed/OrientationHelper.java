/*
 * Base for per-axis measurement helpers built over the given layout object. createHelper maps
 * orientation 0 and 1 to an AxisOrientationHelper tagged with the same byte, and subclasses supply
 * the abstract geometry accessors. The onX and onCreateViewHolder hooks throw
 * IllegalStateException unless a subclass overrides them.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public abstract class OrientationHelper {
    /**
     * Starts at Integer.MIN_VALUE in the layout constructor, a value that is neither 0 nor 1; the
     * string constructor sets it directly.
     */
    public int orientation;
    /**
     * Holds a new Rect, or a String when built by the string constructor, which is why it and
     * layoutManager are typed Object.
     */
    public final Object tempRect;
    public final Object layoutManager;

    public OrientationHelper(androidx.recyclerview.widget.e layoutManager) {
        orientation = Integer.MIN_VALUE;
        tempRect = new Rect();
        this.layoutManager = layoutManager;
    }

    // 创建指定方向的新的辅助器。
    public static OrientationHelper createHelper(
            androidx.recyclerview.widget.e layoutManager, int orientation) {
        // Any value other than 0 or 1 reaches Logger3.fail, and if that returns the caller gets
        // null. For example, orientation 2 gives null and orientation 1 gives a byte-1 helper.
        if (orientation != 0) {
            if (orientation == 1) {
                return new AxisOrientationHelper(layoutManager, (byte) 1);
            }
            Logger3.fail("invalid orientation");
            return null;
        }
        return new AxisOrientationHelper(layoutManager, (byte) 0);
    }

    /**
     * Each hook from here to onCreateViewHolder throws unless overridden, so a subclass must
     * override every hook it can be sent.
     */
    public void onLayoutChildren(DelegateState state) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    public void onItemsChanged(DelegateState state) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    public void onItemsRemoved(DelegateState state) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    public void onItemsMoved(DelegateState state) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    public void onItemsUpdated(DelegateState state) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    public void onAdapterChanged(DelegateState state) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    public DelegateResult onCreateViewHolder(DelegateState state) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    /**
     * Sets all three fields straight from the arguments, with no Rect created.
     */
    public OrientationHelper(String layoutManager, int orientation, String tempRect) {
        this.orientation = orientation;
        this.layoutManager = layoutManager;
        this.tempRect = tempRect;
    }

    /**
     * Geometry queries that each subclass answers for its own axis.
     */
    public abstract int getDecoratedEnd(View view);

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getDecoratedStart(View view);

    public abstract int getTotalSpaceChange();

    public abstract int getEndAfterPadding();

    public abstract int getEndPadding();

    public abstract int getMode();

    public abstract int getSizeInOther();

    public abstract int getStartAfterPadding();

    public abstract int getTotalSpace();

    public abstract int getViewEnd(View view);

    public abstract int getViewStart(View view);

    public abstract void offsetChildren(int amount);
}
