/*
 * One-shot layout listener that plays the album grid's entry animation. On the first layout it
 * removes itself and moves every visible child backed by a MediaItem2 to the activity's
 * transitionX/transitionY. It then animates each of those children back to its laid-out place over
 * 300 ms, and only the last animation gets an end action. When no child matched and the activity
 * is awaiting layout, it clears isAwaitingLayout and calls updateAdapterState; an exception takes
 * the same clearing path.
 */
package app.zenrodor.activity;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import unnamed.MediaAlbumAdapter;
import unnamed.MediaItem2;
import unnamed.WorkerRunnable;

public final class AlbumLayoutChangeListener implements View.OnLayoutChangeListener {
    public final BaseDetailAlbumActivity albumActivity;

    public AlbumLayoutChangeListener(BaseDetailAlbumActivity albumActivity) {
        this.albumActivity = albumActivity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        BaseDetailAlbumActivity n = albumActivity;
        // Removed first so that later layouts, including those during the animation, never replay
        // it, even if the body below throws.
        n.mRecyclerView.removeOnLayoutChangeListener(this);
        try {
            int childCount = n.mRecyclerView.getChildCount();
            ArrayList<View> list = new ArrayList<>();
            int i = 0;
            // Move media items to the transition origin before animating them back
            while (i < childCount) {
                View v = n.mRecyclerView.getChildAt(i);
                MediaAlbumAdapter adapter = n.mediaAdapter;
                RecyclerView.ViewHolder holder = n.mRecyclerView.getChildViewHolder(v);
                // A child without a holder yields position -1. Any index that toMediaIndex maps
                // outside mediaAdapter.items is skipped.
                int adapterPosition = holder != null ? holder.getAbsoluteAdapterPosition() : -1;
                int index = adapter.toMediaIndex(adapterPosition);
                if (index < 0 || index >= n.mediaAdapter.items.size()) {
                    i++;
                    continue;
                }

                Object data = n.mediaAdapter.items.get(index);
                if (data instanceof MediaItem2) {
                    list.add(v);
                    // Example: a child laid out at left 300 with transitionX 40 gets translationX
                    // -260, so it draws at x 40; animating the translation to 0 returns it to 300.
                    v.setTranslationX(n.transitionX - v.getLeft());
                    v.setTranslationY(n.transitionY - v.getTop());
                }
                i++;
            }

            for (int i2 = 0; i2 < list.size(); i2++) {
                View v2 = list.get(i2);
                // Only the final animated child receives the end action; the others pass null.
                boolean isLast = i2 == list.size() - 1;
                ViewPropertyAnimator animate = v2.animate()
                        .translationX(0f)
                        .translationY(0f)
                        .setDuration(300)
                        .setInterpolator(new LinearOutSlowInInterpolator())
                        .withLayer();

                Runnable endAction;
                if (isLast) {
                    endAction = new WorkerRunnable(this, (byte) 4);
                } else {
                    endAction = null;
                }

                animate.withEndAction(endAction).start();
            }

            WeakReference reference = BaseDetailAlbumActivity.pagerActivityRef;
            n.logAlbumState();
            list.size();

            // When at least one child is animating, the method returns here and leaves
            // isAwaitingLayout as it is. Only when nothing matched and the flag is set is the flag
            // cleared and the adapter state updated.
            if (list.size() != 0 || !n.isAwaitingLayout) {
                return;
            }
            n.isAwaitingLayout = false;
            n.updateAdapterState();
        } catch (Exception exception) {
            WeakReference reference = BaseDetailAlbumActivity.pagerActivityRef;
            n.logAlbumState();

            String message = exception.getMessage();

            // The failure path also clears the flag and updates the adapter, so an exception does
            // not leave the activity waiting on layout.
            if (n.isAwaitingLayout) {
                n.isAwaitingLayout = false;
                n.updateAdapterState();
            }
        }
    }
}
