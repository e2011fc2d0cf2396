/*
 * Hides the toolbar after more than 20 pixels of downward scrolling and shows it again after more
 * than 20 pixels of upward scrolling. The toggle is checked before dy is added. For example, with
 * the toolbar visible, dy values of 8, 8 and 8 bring the total to 24, but the toolbar only hides
 * on the next onScrolled call.
 */
package app.zenrodor.activity;

import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public final class ToolbarScrollListener extends RecyclerView.OnScrollListener {
    public final RecyclerViewActivity activity;
    /**
     * Signed running total of scrolling in the direction that would change the toolbar, reset to 0
     * after each change.
     */
    public int scrollDistance;
    public boolean toolbarVisible;

    public ToolbarScrollListener(RecyclerViewActivity activity) {
        this.activity = activity;
        this.scrollDistance = 0;
        this.toolbarVisible = true;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (scrollDistance > 20 && toolbarVisible) {
            // Translating by minus the toolbar's height slides it fully above its normal position.
            activity.mToolbar.animate().translationY(-activity.mToolbar.getHeight()).setInterpolator(new AccelerateInterpolator());
            toolbarVisible = false;
            scrollDistance = 0;
        } else if (scrollDistance < -20 && !toolbarVisible) {
            activity.showToolbar();
            toolbarVisible = true;
            scrollDistance = 0;
        }

        // Only accumulate scrolling that points towards the next toolbar change
        if (toolbarVisible && dy > 0 || !toolbarVisible && dy < 0)
            scrollDistance += dy;
    }
}
