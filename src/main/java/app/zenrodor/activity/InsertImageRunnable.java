/*
 * Merges a newly obtained image into ImagePagerActivity's pager on the UI side. Stale requests are
 * ignored by comparing requestId with the activity's generation. Any item with the same path is
 * replaced, the list is re-sorted, the adapter is notified and the pager moves to the image. It
 * then posts an album change, may record a favourite, and calls finishIfExitPending. If the image
 * has no path yet, it reposts the activity's dataRunnable every 150 ms, up to ten times.
 */
package app.zenrodor.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.MediaDatabaseHelper;
import unnamed.GalleryAlbum;
import unnamed.MediaUtils;
import unnamed.MediaItem2;
import unnamed.FavoriteUtils;
import unnamed.SettingsUtil;
import unnamed.AlbumItem2;

public final class InsertImageRunnable implements Runnable {
    public final ImagePagerActivity activity;
    /**
     * Generation number captured when the request began. A different current generation means a
     * newer request replaced this one.
     */
    public final int requestId;
    public final MediaItem2 image;

    public InsertImageRunnable(ImagePagerActivity imagePagerActivity, int requestId, MediaItem2 image) {
        this.activity = imagePagerActivity;
        this.requestId = requestId;
        this.image = image;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ImagePagerActivity activity = this.activity;
        // Work is also dropped once the activity is finishing or destroyed.
        if (this.requestId == activity.generation && !activity.isFinishing() && !activity.isDestroyed()) {
            MediaItem2 image = this.image;
            boolean smoothScroll = true;
            if (image != null && !TextUtils.isEmpty(image.path)) {
                activity.pendingUri = null;
                ArrayList<MediaItem2> arrayList = activity.mediaItems;
                AlbumItem2 currentEntry = activity.currentMedia();
                // The previously shown path is read before the list changes, so the pager can be
                // put back on that item before animating.
                String str = currentEntry == null ? null : currentEntry.path;
                // Drop older entries with the same path; the image is new only if none existed
                boolean isNew = true;
                // The loop walks backwards so removals do not shift indices still to be visited.
                // Every item with the same path is removed, not just the first.
                for (int size = arrayList.size() - 1; size >= 0; size--) {
                    AlbumItem2 item = arrayList.get(size);
                    if (item != null && TextUtils.equals(image.path, item.path)) {
                        arrayList.remove(size);
                        isNew = false;
                    }
                }
                arrayList.add(image);
                MediaUtils.sortMediaWithOrder(SettingsUtil.getMediaSortType(), arrayList);
                int index = activity.indexOfPath(image.path);
                ViewGroup viewGroup = activity.mViewPager;
                View childAt;
                RecyclerView recyclerView;
                // ViewPager2 keeps its pages in an internal RecyclerView as its first child. Other
                // child types leave recyclerView null, and the animator is not touched.
                if (viewGroup != null && viewGroup.getChildCount() != 0
                        && (childAt = activity.mViewPager.getChildAt(0)) instanceof RecyclerView) {
                    recyclerView = (RecyclerView) childAt;
                } else {
                    recyclerView = null;
                }
                RecyclerView.ItemAnimator animator;
                if (recyclerView == null) {
                    animator = null;
                } else {
                    animator = recyclerView.getItemAnimator();
                    // The item animator is turned off during the update. It is restored in finally
                    // by a post, so it comes back after this update even if notifying throws.
                    recyclerView.setItemAnimator(null);
                }
                try {
                    // A truly new item at a known index gets a targeted insert. A replacement
                    // needs a full refresh, because the positions of the removed duplicates were
                    // not kept.
                    if (isNew && index >= 0) {
                        activity.pagerAdapter.notifyItemInserted(index);
                    } else {
                        activity.pagerAdapter.notifyDataSetChanged();
                    }
                    // Smooth scrolling is used only for a new image while no exit is pending.
                    if (!isNew || activity.exitPending) {
                        smoothScroll = false;
                    }
                    int previousIndex = activity.indexOfPath(str);
                    // The pager first jumps without animation to the previously shown item, whose
                    // index may have shifted. For example, if it was at 3 and the new image sorts
                    // to 1, the old item is now at 4. The pager jumps to 4, then smooth-scrolls to
                    // 1.
                    if (smoothScroll && previousIndex >= 0) {
                        activity.mViewPager.setCurrentItem(previousIndex, false);
                    }
                    int newIndex = activity.indexOfPath(image.path);
                    if (newIndex >= 0) {
                        activity.mViewPager.setCurrentItem(newIndex, smoothScroll);
                    }
                } finally {
                    if (recyclerView != null) {
                        recyclerView.post(() -> recyclerView.setItemAnimator(animator));
                    }
                }
                if (!activity.keepInitial) {
                    activity.initialPath = null;
                }
                GalleryAlbum album = activity.album;
                // The image joined the album.
                FavoriteUtils.postMediaChanged(album, new ArrayList<>(Collections.singletonList(image)), 2);
                FavoriteUtils.refreshAlbum(album);
                // The database insert is attempted only for the favorites album (type 3). The
                // favourite is added and the icon refreshed only if that insert reports success.
                if (activity.album.type == 3 && MediaDatabaseHelper.instance.insertFavorite(image)) {
                    FavoriteUtils.addFavorite(image);
                    activity.updateFavoriteIcon(image);
                }
                activity.finishIfExitPending();
                return;
            }
            // The image is not available yet: retry a limited number of times
            int retries = activity.pendingIndex;
            // pendingIndex counts the retries. Ten tries 150 ms apart give about 1.5 s before the
            // request is given up.
            if (retries < 10) {
                activity.pendingIndex = retries + 1;
                activity.mainHandler.postDelayed(activity.dataRunnable, 150L);
                return;
            }
            // After the last retry, the pending uri is dropped and any pending exit goes ahead.
            activity.pendingUri = null;
            activity.finishIfExitPending();
        }
    }
}
