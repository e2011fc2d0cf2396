/*
 * ViewPager2 callback that keeps BaseImagePagerActivity's page indicator, shown item and slideshow
 * in step with the selected page. onPageSettled runs when scrolling becomes idle, and also on
 * selection if the pager is already idle. While the slideshow is active, the last slideshow page's
 * video is paused, the new page's video is started and the next advance is scheduled.
 */
package app.zenrodor.activity;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.zenrodor.fragment.VideoFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.MediaPagerAdapter;
import unnamed.WorkerRunnable;
import unnamed.BaseMediaFragment;
import unnamed.MediaItem2;

public final class PagerPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final BaseImagePagerActivity activity;

    public PagerPageChangeListener(BaseImagePagerActivity baseImagePagerActivity) {
        this.activity = baseImagePagerActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        // State 0 is SCROLL_STATE_IDLE, meaning the page has come to rest.
        if (i == 0) {
            WeakReference weakReference = BaseImagePagerActivity.lastActivityRef;
            this.activity.onPageSettled();
        }
    }

    @Override
    public final void onPageSelected(int i) {
        BaseImagePagerActivity pagerActivity = this.activity;
        ArrayList<MediaItem2> arrayList = pagerActivity.mediaItems;
        pagerActivity.pageIndicator.select(i);
        // When the selection arrives with the pager already idle, the page is settled at once
        // rather than waiting for a state change.
        if (pagerActivity.mViewPager.getScrollState() == 0) {
            pagerActivity.onPageSettled();
        }
        // The bounds check skips positions outside the current list, such as a stale index during
        // a data change.
        if (arrayList != null && i >= 0 && i < arrayList.size()) {
            pagerActivity.showItem(arrayList.get(i));
            View view = pagerActivity.mViewPager;
            if (view != null) {
                // The worker is posted to the pager's message queue rather than run inline.
                view.post(new WorkerRunnable(pagerActivity, (byte) 5));
            }
            if (pagerActivity.slideshowActive) {
                // Pause the video of the previously shown page before playing the new one
                int previousIndex = pagerActivity.slideshowIndex;
                // -1 means no slideshow page yet. No previous page, or the same page, means there
                // is nothing to pause.
                if (!(previousIndex == -1 || previousIndex == i)) {
                    MediaPagerAdapter adapter = pagerActivity.pagerAdapter;
                    if (!(adapter == null || previousIndex == -1)) {
                        BaseMediaFragment fragment = adapter.getFragment(previousIndex);
                        if (fragment instanceof VideoFragment) {
                            ((VideoFragment) fragment).pausePlayer();
                        }
                    }
                }
                // slideshowIndex is updated only while auto-advance is on.
                pagerActivity.slideshowIndex = i;
                BaseMediaFragment currentFragment = pagerActivity.currentFragment();
                if (currentFragment instanceof VideoFragment) {
                    ((VideoFragment) currentFragment).startPlayback(false);
                }
                // Each selection during the slideshow schedules the next automatic step.
                pagerActivity.scheduleAutoAdvance();
            }
        }
    }
}
