/*
 * Mutable record for one widget chain: its head, tail, first and last widgets and visible widgets,
 * a member count, position, weight and state flags.
 */
package unnamed;

import java.util.ArrayList;

public final class ChainRun {
    public final p20 widget;
    public ArrayList widgets;
    public int count;
    public p20 firstWidget;
    public p20 lastWidget;
    public final boolean isVisible;
    public final boolean isFixed;
    public p20 headWidget;
    public p20 tailWidget;
    public int position;
    public float weight = 0.0f;
    public boolean hasWeight;
    public boolean resolved;
    public boolean dirty;
    public p20 firstVisibleWidget;
    public p20 lastVisibleWidget;
    public boolean wrapped;

    public ChainRun(p20 widget, int i, boolean z) {
        this.widget = widget;
        // Any nonzero int marks the chain as visible; only 0 gives false.
        this.isVisible = i != 0;
        this.isFixed = z;
    }
}
