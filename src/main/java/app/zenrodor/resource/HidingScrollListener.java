/*
 * Scroll listener that calls onHide after more than 20 pixels of downward scrolling while visible,
 * and onShow after more than 20 upward while hidden.
 */
package app.zenrodor.resource;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    public int scrolledDistance = 0;
    public boolean controlsVisible = true;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The threshold is checked before the current dy is added, so the switch fires on the call
        // after it is crossed: dy 15 then 10 gives 25, and the third call hides.
        if (scrolledDistance > 20 && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -20 && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        // Only movement toward the other state accumulates; scrolling the other way is neither
        // added nor subtracted.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
