/*
 * Hides the toolbar after enough downward scrolling and shows it again after enough upward
 * scrolling.
 */
package app.zenrodor.activity;

import F1.P_2;

import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public final class HideToolbarScrollListener extends P_2 {

    public int scrollDistance;
    public boolean toolbarVisible;
    public final RecyclerViewActivity activity;

    public HideToolbarScrollListener(RecyclerViewActivity activity) {
        this.activity = activity;
        this.scrollDistance = 0;
        this.toolbarVisible = true;
    }

    @Override
    public final void b(RecyclerView recyclerView, int i, int dy) {
        final RecyclerViewActivity activity = this.activity;

        // Scrolling is summed only in the direction that would change state, and the sum resets on
        // each switch. Example: dy 15 then 10 makes 25, and because 25 is over 20 the toolbar
        // hides on the next call.
        if (scrollDistance > 20 && toolbarVisible) {
            activity.mToolbar.animate().translationY(-activity.mToolbar.getHeight()).setInterpolator(new AccelerateInterpolator());
            toolbarVisible = false;

            scrollDistance = 0;
        } else if (scrollDistance < -20 && !toolbarVisible) {
            activity.resetToolbarTranslation();
            toolbarVisible = true;

            scrollDistance = 0;
        }

        if ((toolbarVisible && dy > 0) || (!toolbarVisible && dy < 0)) {
            scrollDistance += dy;
        }
    }
}
