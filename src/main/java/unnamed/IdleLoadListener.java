/*
 * Scroll listener that calls loadTrigger.trigger() once each time the list comes to rest after it
 * has actually moved.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class IdleLoadListener extends ScrollListener {
    public final LoadTrigger loadTrigger;
    public boolean isScrolling;

    public IdleLoadListener(LoadTrigger loadTrigger) {
        this.loadTrigger = loadTrigger;
        this.isScrolling = false;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        // State 0 is RecyclerView's idle state; the isScrolling check stops a settle that had no
        // movement from triggering a load.
        if (i == 0 && this.isScrolling) {
            this.isScrolling = false;
            this.loadTrigger.trigger();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        // Callbacks with a zero delta on both axes, such as those sent after a layout pass, do not
        // count as movement.
        if (i == 0 && i2 == 0) {
            return;
        }
        this.isScrolling = true;
    }
}
