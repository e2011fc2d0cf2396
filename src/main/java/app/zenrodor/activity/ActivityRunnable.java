/*
 * Runnable with two jobs chosen by the kind byte, with the stored activity cast to match. Kind 0
 * makes one slideshow step on BaseImagePagerActivity: it pauses a video on the current page, then
 * moves to the next page, looping to the first after the last. Any other kind sets the fast
 * scroller's track bounds on a RecyclerViewActivity's list, using the toolbar height, two
 * dimension resources and the activity's track and thumb getters.
 */
package app.zenrodor.activity;

import androidx.viewpager2.widget.ViewPager2;

import app.zenrodor.R;
import app.zenrodor.fragment.VideoFragment;

import com.l4digital.fastscroll.FastScrollRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.MediaItem2;
import unnamed.MediaPagerAdapter;
import unnamed.BaseMediaFragment;

public final class ActivityRunnable implements Runnable {
    public final byte kind;
    public final BaseActivity target;
    public ActivityRunnable(BaseActivity activity, byte b) {
        this.kind = b;
        this.target = activity;
    }
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseImagePagerActivity pagerActivity = (BaseImagePagerActivity) this.target;
                WeakReference weakReference = BaseImagePagerActivity.lastActivityRef;
                ArrayList<MediaItem2> arrayList = pagerActivity.mediaItems;
                // The step runs only while the slideshow is on and there are at least two items,
                // because with zero or one item there is nothing to move to. Example: with 5 items
                // on page 4, (4 + 1) % 5 = 0, so the pager wraps to the first page.
                if (pagerActivity.slideshowActive && pagerActivity.mViewPager != null && arrayList != null && arrayList.size() > 1) {
                    ViewPager2 viewPager = pagerActivity.mViewPager;
                    if (viewPager != null) {
                        int currentItem = viewPager.getCurrentItem();
                        MediaPagerAdapter adapter = pagerActivity.pagerAdapter;
                        // The adapter is asked for a fragment only when it exists and the position
                        // is not -1.
                        if (!(adapter == null || currentItem == -1)) {
                            BaseMediaFragment fragment = adapter.getFragment(currentItem);
                            // The video is paused before the page changes, so it does not keep
                            // playing off screen.
                            if (fragment instanceof VideoFragment) {
                                ((VideoFragment) fragment).pausePlayer();
                            }
                        }
                    }
                    // Advance to the next page, wrapping around at the end
                    pagerActivity.mViewPager.setCurrentItem((pagerActivity.mViewPager.getCurrentItem() + 1) % arrayList.size(), true);
                    return;
                }
                return;
            default:
                RecyclerViewActivity recyclerViewActivity = (RecyclerViewActivity) this.target;
                // The first bound adds the toolbar height to the album-detail text padding and the
                // bottom fast-scroll margin, all in pixels. mRecyclerView must really be a
                // FastScrollRecyclerView, or the cast fails.
                int toolbarHeight = recyclerViewActivity.getToolbarHeight();
                ((FastScrollRecyclerView) recyclerViewActivity.mRecyclerView).getFastScroller().setTrackBounds(toolbarHeight + recyclerViewActivity.getResources().getDimensionPixelSize(R.dimen.text_album_detail_padding) + recyclerViewActivity.getResources().getDimensionPixelSize(R.dimen.fast_scroll_margin_bottom), recyclerViewActivity.getTrackTop(), recyclerViewActivity.getThumbMin(), recyclerViewActivity.getThumbMax());
                return;
        }
    }
}
