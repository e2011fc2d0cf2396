/*
 * Observer that receives a freshly loaded media list for BaseImagePagerActivity. It optionally
 * sorts the list and copies it into the activity's mediaItems. The pager adapter is notified only
 * when the content changed. The page is then restored to the initial path, to the previously shown
 * path, or to the old position clamped to the new size.
 */
package app.zenrodor.activity;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import androidx.lifecycle.Observer;

import unnamed.MediaUtils;
import unnamed.MediaItem2;
import unnamed.SettingsUtil;
import unnamed.AlbumItem2;

public final class ImageListCallback implements Observer {
    public final BaseImagePagerActivity activity;

    public ImageListCallback(BaseImagePagerActivity baseImagePagerActivity) {
        this.activity = baseImagePagerActivity;
    }

    @Override
    public final void onChanged(Object result) {
        // The value must be an ArrayList. A null value, or no adapter yet, turns the whole call
        // into a no-op.
        ArrayList loaded = (ArrayList) result;
        WeakReference weakReference = BaseImagePagerActivity.lastActivityRef;
        BaseImagePagerActivity baseImagePagerActivity = this.activity;
        ArrayList<MediaItem2> pagerItems = baseImagePagerActivity.mediaItems;
        if (loaded != null && baseImagePagerActivity.pagerAdapter != null) {
            // Sorting works on a copy, so the observed list keeps its own order.
            ArrayList<MediaItem2> sorted = new ArrayList<MediaItem2>(loaded);
            if (baseImagePagerActivity.sortEnabled) {
                MediaUtils.sortMediaWithOrder(SettingsUtil.getMediaSortType(), sorted);
            }
            // The position and target path are captured before mediaItems is overwritten. A
            // non-empty initialPath takes priority over the path of the item now shown.
            int currentItem = baseImagePagerActivity.mViewPager.getCurrentItem();
            AlbumItem2 currentEntry = baseImagePagerActivity.currentMedia();
            String str = !TextUtils.isEmpty(baseImagePagerActivity.initialPath) ? baseImagePagerActivity.initialPath : currentEntry == null ? null : currentEntry.path;
            // The adapter is only refreshed when the loaded items differ from the shown ones
            boolean unchanged = true;
            if (pagerItems != sorted) {
                // Lists of equal length are compared item by item, first by reference and then
                // with isSameAs. A null list or a different size counts as changed.
                if (pagerItems != null && pagerItems.size() == sorted.size()) {
                    for (int i = 0; i < pagerItems.size(); i++) {
                        MediaItem2 oldItem = pagerItems.get(i);
                        MediaItem2 newItem = sorted.get(i);
                        if (oldItem != newItem && (oldItem == null || !oldItem.isSameAs(newItem))) {
                            unchanged = false;
                            break;
                        }
                    }
                } else {
                    unchanged = false;
                }
            }
            // The new items are copied into the existing list object rather than replacing the
            // reference, so code holding that same list sees the new contents.
            pagerItems.clear();
            pagerItems.addAll(sorted);
            // When nothing changed, the page is repositioned only if an initial path is still
            // pending; otherwise the view is left as it is.
            if (unchanged) {
                if (TextUtils.isEmpty(baseImagePagerActivity.initialPath)) {
                    return;
                }
            } else {
                baseImagePagerActivity.pagerAdapter.notifyDataSetChanged();
            }
            if (!pagerItems.isEmpty()) {
                int index = baseImagePagerActivity.indexOfPath(str);
                // If the path is no longer present, the old position is used, clamped to the list.
                // For example, page 7 in a list that shrank to 5 items lands on index 4.
                if (index < 0) {
                    index = Math.min(currentItem, pagerItems.size() - 1);
                }
                baseImagePagerActivity.mViewPager.setCurrentItem(index, false);
                baseImagePagerActivity.pageIndicator.select(index);
                baseImagePagerActivity.showItem(pagerItems.get(index));
                // initialPath is used once and then cleared, unless keepInitial is set, so later
                // reloads follow the item being shown.
                if (!baseImagePagerActivity.keepInitial) {
                    baseImagePagerActivity.initialPath = null;
                }
            }
        }
    }
}
