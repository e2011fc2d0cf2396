/*
 * Animates each visible media child of an album list from a shared point back to its laid-out
 * place, once, after the next layout. It maps each child index to an item index by skipping the
 * header, and starts media children at the activity's transition point. They then slide home over
 * 300 ms, and any failure ends the loop silently.
 */
package app.zenrodor.activity;

import android.view.View;

import app.model.MediaItem;

public final class ChildTransitionListener implements View.OnLayoutChangeListener {

    public final BaseDetailAlbumActivity activity;

    public ChildTransitionListener(BaseDetailAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final BaseDetailAlbumActivity activity = this.activity;
        // Removed first, so the animation runs on this one layout pass only, even if later code
        // throws.
        activity.mRecyclerView.removeOnLayoutChangeListener(this);

        try {
            int count = activity.mRecyclerView.getChildCount();

            for (int i = 0; i < count; i++) {
                int index = i;

                // Children after the header position are shifted by one in the item list
                if (activity.albumAdapter.hasHeader())
                    if (index > activity.albumAdapter.getHeaderPosition())
                        index -= 1;

                // Example: with the header at position 0, child 2 reads item 1, while child 0
                // still reads item 0.
                if (activity.albumAdapter.items.get(index) instanceof MediaItem) {
                    final View childView = activity.mRecyclerView.getChildAt(i);
                    // The offset is the gap from the child's laid-out left and top to the
                    // transition point, so the child first draws at that point.
                    childView.setTranslationX(activity.transitionX - childView.getLeft());
                    childView.setTranslationY(activity.transitionY - childView.getTop());
                    childView.animate().translationX(0.0F).translationY(0.0F).setDuration(300L).setInterpolator(new o0.a_2(2)).withLayer().start();
                }
            }
        } catch (Exception ignored) {
        }
    }
}
