/*
 * Pre-draw listener that brings one media item into view before its shared-element transition
 * starts. On each frame it checks that it still matches the activity's sharedElementCallback and
 * then looks up the item's holder. With a holder, it either scrolls once so the thumbnail is fully
 * visible or passes the holder to tryStartSharedThumbnail. Without a holder, it re-finds the item
 * by mediaKey, scrolls to the position from adjustPositionAfterAd, and requests another frame. It
 * returns true in every case, so drawing is never held back.
 */
package app.zenrodor.activity;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;


import unnamed.MediaAlbumAdapter;
import unnamed.SharedElementHelper;

public final class ScrollToMediaPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final BaseDetailAlbumActivity albumActivity;
    public final SharedElementHelper adapter;
    public final String mediaKey;
    public int position;
    /**
     * Starts true when isByItem is false. In that case the visibility scroll is skipped, and a
     * missing holder causes a scroll only when the adjusted position differs from the stored one.
     */
    public boolean scrolled;

    public ScrollToMediaPreDrawListener(BaseDetailAlbumActivity albumActivity, int position, boolean isByItem, SharedElementHelper adapter, String mediaKey) {
        this.albumActivity = albumActivity;
        this.adapter = adapter;
        this.mediaKey = mediaKey;
        this.position = position;
        scrolled = !isByItem;
    }

    @Override
    public final boolean onPreDraw() {
        BaseDetailAlbumActivity n = albumActivity;
        // A listener whose helper is no longer the activity's current callback does nothing.
        if (n.sharedElementCallback != adapter) return true;
        MediaAlbumAdapter.MediaViewHolder holder = n.findMediaHolder(position, adapter);
        // A holder found while adapter updates are pending is treated like a missing holder and
        // goes to the lookup path below.
        if (holder != null && !n.mRecyclerView.hasPendingAdapterUpdates()) {
            // The visibility scroll happens at most once; on later frames the holder goes to
            // tryStartSharedThumbnail even if it is still partly hidden.
            if (!scrolled && !n.isViewFullyVisible(holder.ivMedia)) {
                scrolled = true;
                int pos = position;
                RecyclerView recyclerView = n.mRecyclerView;
                if (n.gridLayoutManager != null) {
                    // With a grid layout manager, scrollToPositionWithOffset gets the scroll offset;
                    // otherwise scrollToPosition on the RecyclerView is used.
                    n.gridLayoutManager.scrollToPositionWithOffset(pos, n.getScrollOffset());
                } else {
                    recyclerView.scrollToPosition(pos);
                }
            } else {
                n.tryStartSharedThumbnail(holder, adapter);
            }
            return true;
        }
        // Holder not laid out yet: scroll to the item and wait for the next frame
        n.enterSharedStage = "holder_unavailable";
        // Example: an item now at media index 10 that adjustPositionAfterAd maps to 11, while
        // position is 10, stores 11 and scrolls there.
        int index = n.indexOfMedia(mediaKey);
        if (index >= 0) {
            int adjusted = n.mediaAdapter.adjustPositionAfterAd(index);
            if (adjusted != this.position || !scrolled) {
                this.position = adjusted;
                scrolled = true;
                RecyclerView rv = n.mRecyclerView;
                if (n.gridLayoutManager != null) {
                    n.gridLayoutManager.scrollToPositionWithOffset(adjusted, n.getScrollOffset());
                } else {
                    rv.scrollToPosition(adjusted);
                }
            }
        }
        // Schedules another animation frame so that onPreDraw runs again.
        n.mRecyclerView.postInvalidateOnAnimation();
        return true;
    }
}
