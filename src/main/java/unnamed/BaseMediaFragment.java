/*
 * Base page for showing one media item inside a BaseImagePagerActivity. readArguments loads the
 * parcelled item and notes whether this page should finish the pager's pending shared enter
 * transition, which playIfReady does once this page is the pager's current fragment. toggleOverlay
 * and showOverlay set the activity's barsVisible flag and then apply bars and chrome, but only
 * from the current page. When the view or the fragment is destroyed, detachFromActivity drops this
 * page and any null entries from the adapter's pageCache. Subclasses supply the main and content
 * views.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.fragment.PullBackFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseMediaFragment extends PullBackFragment {
    public MediaItem2 mediaItem;
    /**
     * Set in readArguments and read by playIfReady.
     */
    public boolean shouldReopen = false;
    /**
     * Set only by markDismissed and never cleared here.
     */
    public boolean dismissed = false;
    public boolean overlayShown = false;
    public int mediaIndex;
    /**
     * Holds the item's path, not a separate title.
     */
    public String mediaTitle;

    public abstract View getMainView();

    public abstract View getContentView();

    public void onApplyInsets(WindowInsets paramWindowInsets) {
    }

    public boolean handleEvent(ReturnCallback task) {
        return false;
    }

    public void onPagerVisibilityChanged(boolean visible) {
    }

    /**
     * Final so that no subclass can skip the cache cleanup, which runs before the superclass
     * teardown.
     */
    @Override
    public final void onDestroy() {
        this.detachFromActivity();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Also runs here so the cache entry goes away when only the view is torn down; a second
        // pass in onDestroy finds no entry for this fragment and removes nothing more.
        this.detachFromActivity();
        super.onDestroyView();
    }

    /**
     * Runs from both onDestroy and onDestroyView. Does nothing unless the host is a BaseImagePagerActivity with a
     * pager adapter, whose pageCache keeps the pages created so far.
     */
    public final void detachFromActivity() {
        Object host = this.hostActivity;
        if (host instanceof BaseImagePagerActivity) {
            MediaPagerAdapter cache = ((BaseImagePagerActivity) host).pagerAdapter;
            if (cache != null) {
                HashMap fragments = cache.pageCache;
                if (!fragments.isEmpty()) {
                    // Removing through the iterator keeps the traversal valid while entries are
                    // dropped.
                    Iterator iterator = fragments.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Object fragment = ((Map.Entry) iterator.next()).getValue();
                        // Only empty entries and the entry of this fragment are removed.
                        if (fragment != null && fragment != this) {
                            continue;
                        }
                        iterator.remove();
                    }
                }
            }
        }
    }

    @Override
    public final void readArguments(Bundle bundle) {
        // With a null bundle the fields keep their defaults, but the host is still cast below, so
        // it must be a BaseImagePagerActivity.
        if (bundle != null) {
            // The bundle must hold "arg_media"; otherwise mediaItem is null and the next statement
            // throws.
            mediaItem = bundle.getParcelable("arg_media");
            // True only if this item is the one the pager was opened on and the pager's
            // transition is still pending.
            shouldReopen = mediaItem.id.equals(((BaseImagePagerActivity) hostActivity).selectedId)
                    && ((BaseImagePagerActivity) hostActivity).sharedEnterPending;
            mediaTitle = mediaItem.path;
            // The item's type: 1 plain, 2 hidden in the vault (read from its file path).
            mediaIndex = mediaItem.type;
        }
        boolean overlayVisible = ((BaseImagePagerActivity) hostActivity).barsVisible;
    }

    @Override
    public final boolean isPullUpEnabled() {
        return true;
    }

    /**
     * The transition completes only for the page the pager opened on, while it is current;
     * neighbouring pages have shouldReopen false.
     */
    public final void playIfReady() {
        if (shouldReopen) {
            if (isActiveInPager())
                ((BaseImagePagerActivity) hostActivity).completeSharedEnter();
        }
    }

    public final void toggleOverlay() {
        if (((BaseImagePagerActivity) hostActivity).barsVisible) {
            // Pages that are not current leave the bars untouched.
            if (!isActiveInPager()) return;
            BaseImagePagerActivity pager = (BaseImagePagerActivity) hostActivity;
            pager.barsVisible = false;
            pager.applyBarVisibility();
            pager.setChromeVisible(false);
        } else {
            showOverlay();
        }
    }

    public final void showOverlay() {
        if (!isActiveInPager()) return;
        BaseImagePagerActivity pager = (BaseImagePagerActivity) hostActivity;
        // An open panel is closed before the bars are shown.
        if (pager.panelOpen) {
            pager.setPanelOpen(false);
        }
        pager.barsVisible = true;
        pager.applyBarVisibility();
        pager.setChromeVisible(true);
    }

    public final boolean isActiveInPager() {
        Object host = hostActivity;
        // Returns false for any other host, so methods that check this first can cast hostActivity
        // afterwards.
        return host instanceof BaseImagePagerActivity
                && ((BaseImagePagerActivity) host).currentFragment() == this;
    }

    public void markDismissed() {
        dismissed = true;
    }

    public View getPrimaryView() {
        return getMainView();
    }

    public View getSecondaryView() {
        return getMainView();
    }

    /**
     * Returns exactly what ViewChecks.isDisplayable reports for the main view.
     */
    public boolean hasNoContent() {
        return ViewChecks.isDisplayable(getMainView());
    }
}
