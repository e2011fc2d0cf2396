/*
 * Shows an album's media full screen in a ViewPager2 and manages how the screen is entered and
 * left. applyIntent builds mediaItems from an album extra, a content URI or a /files path, using a
 * cached list or a reload whose results return through onResults and PagerViewModel.updates. Entry
 * waits on a postponed shared-element transition bounded by timed tasks on mainHandler. Leaving
 * runs finishAfterTransition, awaitReturnFrame, returnToSource and routeToDetailOrSource, which
 * either sets a result or opens DetailAlbumActivity when shouldRouteToDetail says the item is not
 * shown by the source. The slideshow, playback menu, bar visibility, fold margins and thumbnail
 * preload hang off the same state.
 */
package app.zenrodor.activity;

import android.app.ActivityOptions;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.WindowInfoTracker;

import app.zenrodor.R;
import app.zenrodor.fragment.VideoFragment;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import butterknife.OnClick;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.Executor;

import unnamed.AlbumHostActivity;
import unnamed.AlbumItem2;
import unnamed.AppUtils;
import unnamed.BaseMediaFragment;
import com.bumptech.glide.load.Key;
import unnamed.GalleryAlbum;
import unnamed.CommonUtils;
import unnamed.CutoutCompat;
import unnamed.ViewChecks;
import unnamed.DialogClickListener;
import unnamed.FileUtils;
import unnamed.MediaLoadListener;
import app.zenrodor.GlideRequest;
import app.zenrodor.GlideRequests;
import unnamed.LayoutChangeListener;
import unnamed.ListSearch;
import unnamed.MediaAlbumAdapter;
import unnamed.MediaChangeNotifier;
import unnamed.MediaDatabaseHelper;
import unnamed.MediaItem2;
import unnamed.MediaPagerAdapter;
import unnamed.MediaStoreQuery;
import unnamed.MediaUtils;
import unnamed.MultiTypeHolder;
import unnamed.PagerRunnable;
import unnamed.PagerTypefaceKey;
import unnamed.PagerViewModel;
import unnamed.PrivacyMediaUtils;
import unnamed.ResultsListener;
import unnamed.ReturnCallback;
import unnamed.SettingsUtil;
import unnamed.TraceLogger;
import unnamed.StripDataObserver;
import unnamed.ThumbnailStripHelper;
import unnamed.InsetAwareAdapter;
import unnamed.PagerTransitionListener;
import unnamed.PagerSharedElementCallback;

/**
 * Subclasses must implement onClickDelete. The class implements ResultsListener so that album
 * reloads started by requestAlbumReload come back through onResults into the view model.
 */
public abstract class BaseImagePagerActivity extends AlbumHostActivity implements ResultsListener {

    // Item list from caller
    public final ArrayList<MediaItem2> mediaItems = new ArrayList<>();

    /**
     * Copied from sharedEnterPending when an album extra arrives, so it is true only if a
     * shared-element enter was pending at that moment. clearTransitionState resets it; the final
     * reload check in applyIntent reads it.
     */
    public boolean albumFromPager = false;
    /**
     * True when the screen was opened from intent data rather than an album extra. onDestroy then
     * evicts the album's entries from the view model cache and posts null to its updates.
     */
    public boolean hasUri = false;

    /**
     * Id of the item to select. It comes from the intent extra, or from savedId when applyIntent
     * is allowed to reuse it. onStart2 refreshes it from the shown page, and clearTransitionState
     * clears it once the id is found in mediaItems.
     */
    @Nullable
    public String selectedId;
    /**
     * Restored from "state_id_selected" in onCreate. It wins over the intent's id only on the
     * first applyIntent call (reuseSelected true); onNewIntent passes false, so a new intent keeps
     * its own selection.
     */
    @Nullable
    public String savedId;

    /**
     * Set only by the "extra_start_from_main" extra. It turns on sorting of loaded lists, routing
     * to the detail screen in shouldRouteToDetail and the custom return transition.
     */
    public boolean startedFromMain;
    /**
     * Drives applyBarVisibility and whether updateChromeLayout keeps the bottom chrome pushed off
     * screen; the slideshow sets it false.
     */
    public boolean barsVisible = true;

    /**
     * Replaced with a new adapter on every applyIntent; methods such as fragmentAt and
     * refreshPlaybackSettings dereference it without a null check, so they must run after
     * applyIntent.
     */
    @Nullable
    public MediaPagerAdapter pagerAdapter;

    /**
     * A finish asked for while the shared enter transition was still attached.
     * clearTransitionState replays finishAfterTransition when it is set, and onStop and
     * applyIntent drop it.
     */
    public boolean finishPending;
    /**
     * Set when the intent URI could not be matched to a stored item or a readable file, so the
     * single page shows the URI itself.
     */
    public boolean syntheticItem = false;
    /**
     * True when the list came from MediaChangeNotifier.loadList instead of the view model cache. A
     * reload is requested once, either at the end of applyIntent or after the enter transition
     * ends, unless the notifier has since cached the album.
     */
    public boolean fromStore;
    /**
     * When true, returnToSource skips the animated hand-off, the result intent carries
     * PULL_DISMISS, and onStop resets the current page's drag. applyIntent turns it off and
     * re-enables swiping.
     */
    public boolean pullDismiss;
    /**
     * Set by returnToSource; routeToDetailOrSource does nothing unless it is true, which stops the
     * route from running twice.
     */
    public boolean returnInProgress;
    /**
     * Id of the page whose frame the return waits for. While it is non-null finishAfterTransition
     * ignores new requests.
     */
    @Nullable
    public String pendingReturnId;
    /**
     * Uptime in milliseconds after which awaitReturnFrame stops waiting and returns anyway;
     * finishAfterTransition sets it 250 ms ahead.
     */
    public long returnDeadline;

    // MainActivity that opened the pager
    public WeakReference<MainActivity> sourceActivityRef = new WeakReference<>(null);

    /**
     * Set once DetailAlbumActivity was started from here. It blocks further finish requests and
     * image preloads, and onStop finishes this activity if it is still running.
     */
    public boolean detailLaunched;

    /**
     * Last insets seen by the root view; propagateInsets does nothing while it is null.
     */
    public WindowInsets lastInsets;
    /**
     * Held only while the shared-element enter is being tracked; clearTransitionState removes the
     * listener and nulls it, which also lets finishAfterTransition stop deferring.
     */
    public Transition sharedEnterTransition;
    /**
     * True from postponing the enter in onCreate until completeSharedEnter starts it, so
     * startPostponedEnterTransition runs at most once per postpone.
     */
    public boolean sharedEnterPending;
    /**
     * All transition and return tasks are posted here; onDestroy clears every callback and message
     * on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 750 ms after the enter is postponed in onCreate; completeSharedEnter and
     * clearTransitionState remove it.
     */
    public final PagerRunnable enterTimeoutTask = new PagerRunnable(this, (byte) 1);
    /**
     * Posted 750 ms after completeSharedEnter starts the postponed enter.
     */
    public final PagerRunnable enterStartTask = new PagerRunnable(this, (byte) 2);
    /**
     * Added to sharedEnterTransition in onCreate and removed in clearTransitionState and
     * onDestroy.
     */
    public final PagerTransitionListener sharedEnterTransitionListener = new PagerTransitionListener(this);

    /**
     * Delay between slideshow pages in milliseconds.
     */
    private static final long AUTO_ADVANCE_DELAY = 4000L;
    public final Handler autoAdvanceHandler = new Handler(Looper.getMainLooper());
    /**
     * True while the slideshow runs; scheduleAutoAdvance posts nothing unless it is set.
     */
    public boolean slideshowActive;
    /**
     * Page the slideshow started from, or -1 when stopped.
     */
    public int slideshowIndex = -1;
    /**
     * Posted on autoAdvanceHandler by scheduleAutoAdvance and removed by stopAutoAdvance.
     */
    public final ActivityRunnable autoAdvanceRunnable = new ActivityRunnable(this, (byte) 0);
    /**
     * Choices of the playback speed dialog, in display order; the index picked in the dialog maps
     * into this array.
     */
    public static final float[] PLAYBACK_SPEEDS = {0.25f, 0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 2.5f, 3.0f};
    /**
     * The activity that last started a pager through startWithSharedElement. It feeds
     * sourceActivityRef in applyIntent and the double-launch guard, and onPostResume clears it.
     */
    public static WeakReference<BaseActivity> lastActivityRef = new WeakReference<>(null);
    /**
     * Shared name and uptime of the last launch; together with lastActivityRef they reject a
     * repeat launch within 350 ms.
     */
    public static String lastSharedId;
    public static long lastTransitionTime;

    /**
     * One key object so removeWindowLayoutInfoListener in onStop removes exactly the listener
     * added in onStart.
     */
    public final PagerTypefaceKey jobKey = new PagerTypefaceKey(this, (byte) 3);
    public WindowInfoTrackerCallbackAdapter pagerRegistry;
    /**
     * Built in onAfterViewsBound over mediaItems and the pager; applyIntent points it at each new
     * adapter and onDestroy detaches it.
     */
    public ThumbnailStripHelper thumbnailStripHelper;
    /** The strip marks the page shown (the same helper as thumbnailStripHelper). */
    public ThumbnailStripHelper pageIndicator;
    /** The strip's thumbnails, padded by the side insets. */
    public InsetAwareAdapter insetAdapter;
    /**
     * Path of the item to show once a loaded list arrives (ImageListCallback, InsertImageRunnable);
     * cleared after use unless keepInitial is set.
     */
    public String initialPath;
    /**
     * Keeps initialPath set after a loaded list has been applied.
     */
    public boolean keepInitial;
    /** Loaded lists are sorted to the current sort setting, as in applyIntent. */
    public boolean sortEnabled;
    /** A panel over the page is open; the pager does not swipe meanwhile. */
    public boolean panelOpen;
    /**
     * Cleared in onStop and whenever adjustTabletopMargins moves the swipe area.
     */
    public boolean swipeAreaResetDrag;
    /**
     * Swipe-area gesture tracked by ActivityTouchListener kind 0: set on a DOWN above the bottom
     * chrome, with the DOWN position.
     */
    public boolean gestureActive;
    public float downX;
    public float downY;
    public float lastToolbarTransY;
    public float lastSystemBarTransY;
    /**
     * Fold bounds in window coordinates; adjustTabletopMargins converts them to root-view
     * coordinates, and null means no fold layout.
     */
    public Rect tabletopBounds;

    @BindView(R.id.viewPager)
    ViewPager2 mViewPager;

    @BindView(R.id.pagerBottomChrome)
    View mPagerBottomChrome;

    @BindView(R.id.pagerThumbnails)
    RecyclerView mPagerThumbnailStrip;

    @BindView(R.id.bottomNavigation)
    LinearLayout mBottomNavigationView;

    @BindView(R.id.tabletopSwipeArea)
    View mTabletopSwipeArea;

    /**
     * Obtained in onAfterViewsBound; its cache and updates LiveData carry loaded lists into the
     * pager.
     */
    public PagerViewModel pagerViewModel;
    /**
     * The thumbnail preload in flight. requestedPath, requestCacheKey and requestedSpan describe
     * it, so loadCurrentImage can skip an identical request; cancelImageRequest clears all four
     * together.
     */
    public Target<Drawable> imageTarget;
    public String requestedPath;
    public Key requestCacheKey;
    public int requestedSpan;
    /**
     * Fallback return task posted 130 ms after a fragment accepted it; cancelPendingWork removes
     * it.
     */
    public ReturnCallback pendingReturnTask;
    /**
     * Reposted on each animation frame by awaitReturnFrame until the return frame is ready or the
     * deadline passes.
     */
    public final PagerRunnable returnFrameRetry = new PagerRunnable(this, (byte) 0);
    public final PagerPageChangeListener pageChangeListener = new PagerPageChangeListener(this);

    /**
     * Gives the toolbar a top-to-bottom gradient instead of a flat color, so it stays readable
     * over the media.
     */
    @Override
    public final void tintBars() {
        View toolbar = mToolbar;
        if (toolbar != null) {
            toolbar.setBackgroundResource(R.drawable.gradient_top_to_bottom);
        }
    }

    @Override
    public final int getThemeBarColor() {
        return 0;
    }

    @Override
    public final boolean hasStatusBarSpace() {
        return false;
    }

    @Override
    public final boolean isImmersive() {
        return true;
    }

    /**
     * Goes through the overridden finishAfterTransition so toolbar back takes the same return path
     * as other exits.
     */
    @Override
    public final void onToolbarNavigation() {
        finishAfterTransition();
    }

    /**
     * Runs once the views are bound; everything here needs mViewPager and the strip. pageIndicator
     * and insetAdapter are aliases into the same helper, not separate objects.
     */
    @Override
    public void onAfterViewsBound() {
        mTabletopSwipeArea.setOnTouchListener(new ActivityTouchListener(this, (byte) 0));
        thumbnailStripHelper = new ThumbnailStripHelper(
                mPagerThumbnailStrip, mViewPager,
                mediaItems,
                (GlideRequests) Glide.with(this),
                new PagerRunnable(this, (byte) 3));
        pageIndicator = thumbnailStripHelper;
        insetAdapter = thumbnailStripHelper.stripAdapter;
        // Re-lays out chrome-dependent state whenever the bottom chrome changes size.
        mPagerBottomChrome.addOnLayoutChangeListener(new LayoutChangeListener(this, (byte) 1));
        mViewPager.registerOnPageChangeCallback(pageChangeListener);
        // ViewModelProvider's default key; it refuses local and anonymous classes.
        pagerViewModel = new ViewModelProvider(this).get(PagerViewModel.class);
        // Every list posted to updates, from onResults or onDestroy, reaches ImageListCallback
        // while this activity is at least started.
        pagerViewModel.updates.observe(this, new ImageListCallback(this));
        // Keeps one page on each side of the current one created, which is what the fragment map
        // used by refreshPlaybackSettings and propagateInsets holds beyond the shown page.
        mViewPager.setOffscreenPageLimit(1);
    }

    /**
     * Records the id of the shown page; with an empty list nothing is read, so get never sees an
     * index past the end.
     */
    @Override
    public final void onStart2() {
        if (mediaItems != null && mediaItems.size() > 0) {
            ViewPager2 pager = mViewPager;
            if (pager != null) {
                MediaItem2 mediaItem = mediaItems.get(pager.getCurrentItem());
                selectedId = mediaItem.id;
            }
        }
    }

    @Override
    public final int getContentLayout() {
        return R.layout.pager_activity;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Created lazily once and reused across start/stop cycles.
        if (pagerRegistry == null) {
            pagerRegistry = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(this));
        }

        // Layout info is delivered on the main thread.
        Executor executor = ContextCompat.getMainExecutor(this);

        // At most one collector runs per jobKey; adding it again while it runs does nothing.
        // onStop removes it, so the next onStart starts a new one.
        pagerRegistry.addWindowLayoutInfoListener(this, executor, jobKey);
    }

    /**
     * Undoes pending return and transition work before the activity goes to the background, so a
     * later resume starts without stale flags or tasks.
     */
    @Override
    public final void onStop() {
        // A pull-to-dismiss that had asked to finish is abandoned, so the shown page's drag is
        // reset and pulling is off again.
        if ((finishPending || pendingReturnId != null) && pullDismiss) {
            BaseMediaFragment current = currentFragment();
            if (current instanceof BaseMediaFragment) {
                ((BaseMediaFragment) current).resetDrag();
            }

            pullDismiss = false;
        }

        if (finishPending) {
            TraceLogger.begin("pager request canceled reason=background");
        }
        finishPending = false;
        // Also clears pendingReturnId and returnInProgress, so a later back press starts the
        // return from scratch.
        cancelPendingWork();
        swipeAreaResetDrag = false;

        if (pagerRegistry != null) {
            pagerRegistry.removeWindowLayoutInfoListener(jobKey);
        }

        cancelImageRequest();

        // Passing true also pauses the video on the shown page.
        stopAutoAdvance(true);

        // Once the detail screen has been opened this pager is no longer needed, so it finishes
        // when it merely stops.
        if (detailLaunched && !isFinishing()) {
            finish();
        }

        // Starts a still-postponed enter first, then drops the transition state;
        // clearTransitionState may replay a pending finish only while finishPending is set, and it
        // was cleared above.
        completeSharedEnter();
        clearTransitionState();

        try {
            if (!isFinishing()) {
                int sdkInt = Build.VERSION.SDK_INT;
                // On API 29 to 32, and only when not finishing, a save-state pass is run into a
                // throwaway Bundle; any exception is printed and onStop still reaches super.
                if (sdkInt >= 29 && sdkInt <= 32) {
                    new Instrumentation().callActivityOnSaveInstanceState(this, new Bundle());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();

        // Drops the static reference to the launcher once this pager is up; applyIntent must read
        // it before this point to fill sourceActivityRef.
        lastActivityRef.clear();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the whole screen, so pending return work and the enter transition
        // are ended before the old list is cleared. reuseSelected is false, so savedId is ignored.
        cancelPendingWork();
        finishPending = false;
        completeSharedEnter();
        clearTransitionState();
        setIntent(intent);
        applyIntent(intent, false);
    }

    /**
     * Removes the queued advance and resets slideshow state. With resetVideo true the video on the
     * current page is paused; other pages are left alone.
     */
    public final void stopAutoAdvance(boolean resetVideo) {
        autoAdvanceHandler.removeCallbacks(autoAdvanceRunnable);

        if (resetVideo) {
            ViewPager2 pager = mViewPager;
            if (pager != null) {
                int selected = pager.getCurrentItem();
                MediaPagerAdapter adapter = pagerAdapter;
                if (adapter != null && selected != -1) {
                    BaseMediaFragment fragment = adapter.getFragment(selected);
                    if (fragment instanceof VideoFragment) {
                        ((VideoFragment) fragment).pausePlayer();
                    }
                }
            }
        }

        slideshowActive = false;
        slideshowIndex = -1;
    }

    /**
     * At most one advance is queued because the old one is removed first. Nothing is posted unless
     * the slideshow runs and there are at least two items; with one item there is nowhere to
     * advance.
     */
    public final void scheduleAutoAdvance() {
        autoAdvanceHandler.removeCallbacks(autoAdvanceRunnable);
        if (!slideshowActive) {
            return;
        }

        if (mediaItems == null || mediaItems.size() <= 1) {
            return;
        }

        autoAdvanceHandler.postDelayed(autoAdvanceRunnable, AUTO_ADVANCE_DELAY);
    }

    /**
     * Guards the null pager so it can be called before views are bound.
     */
    public final void setPagerSwipeEnabled(boolean swipeEnabled) {
        ViewPager2 pager = mViewPager;
        if (pager != null) {
            pager.setUserInputEnabled(swipeEnabled);
        }
    }

    public final void applyBarVisibility() {
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        // The compat controller picks the implementation for the running release.
        WindowInsetsControllerCompat windowController = WindowCompat.getInsetsController(window, decorView);

        // Hidden bars can be swiped in briefly without changing barsVisible.
        windowController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        // Status bars and navigation bars
        int bars = WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.navigationBars();
        if (barsVisible) {
            windowController.show(bars);
            return;
        }
        windowController.hide(bars);
    }

    /**
     * Cutout settings are applied to the window attributes only on API 28 and later and only
     * before the decor view is attached; a rejected attribute change is ignored.
     */
    @Override
    public final void updateSystemUi(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= 28) {
            View decorView = getWindow().getDecorView();
            if (decorView == null || !decorView.isAttachedToWindow()) {
                try {
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    CutoutCompat.apply(attributes);
                    getWindow().setAttributes(attributes);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }

        // Content is laid out under the system bars, so the root view's insets listener places the
        // chrome.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        applyBarVisibility();
    }

    /**
     * Landscape shows media under transparent bars; other orientations use the dark toolbar color
     * for both the status bar view and the toolbar.
     */
    public final void applyStatusBarColors() {
        int orientation = getResources().getConfiguration()
                .orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mStatusBar.setBackgroundColor(hostActivity.getColor(R.color.colorTransparent));
            if (mToolbar != null) {
                mToolbar.setBackgroundColor(hostActivity.getColor(R.color.colorTransparent));
            }
        } else {
            mStatusBar.setBackgroundColor(hostActivity.getColor(R.color.colorToolbarDark));
            if (mToolbar != null) {
                mToolbar.setBackgroundColor(hostActivity.getColor(R.color.colorToolbarDark));
            }
        }
    }

    /**
     * True when the item would not be visible where the pager was opened from, so leaving should
     * open DetailAlbumActivity. False when not started from main or the item or album is null. A
     * live source album tab answers first; otherwise this pager's own list is searched.
     */
    public final boolean shouldRouteToDetail(@Nullable MediaItem2 item) {
        if (!startedFromMain || item == null || album == null) {
            return false;
        }

        Boolean sourceContains = null;
        MainActivity source = sourceActivityRef.get();
        if (source != null) {
            GalleryAlbum currentAlbum = album;
            String itemId = item.id;
            // Only the album page of a live MainActivity is consulted. sourceContains stays null
            // when the source cannot answer, which selects the local search below.
            if (!source.isDestroyed() && source.isAlbumTab()) {
                ArrayList albums = source.getAlbumList();
                int position = -1;
                // The pager's album is a parcelled copy, so the source's album is found by id.
                int albumIndex = -1;
                for (int i = 0; albums != null && i < albums.size(); i++) {
                    if (albums.get(i) instanceof GalleryAlbum
                            && TextUtils.equals(((GalleryAlbum) albums.get(i)).id, currentAlbum.id)) {
                        albumIndex = i;
                        break;
                    }
                }
                // The source's answer counts only if its tile was loaded with the current sort
                // type and holds at least min(count, 2) entries: an album of one needs one entry,
                // a larger album needs two.
                if (albumIndex >= 0) {
                    GalleryAlbum sourceAlbum = (GalleryAlbum) albums.get(albumIndex);
                    // entries and flags are the album tile's loaded media and their sort type
                    // (AlbumListCallback); a tile shows one of them, its cover.
                    ArrayList sourceItems = sourceAlbum.entries;
                    int visibleCount = 1;
                    if (sourceItems != null && sourceAlbum.flags == SettingsUtil.getMediaSortType()
                            && sourceItems.size() >= Math.min(sourceAlbum.count, visibleCount + 1)) {
                        ArrayList loadedItems = sourceAlbum.entries;
                        if (loadedItems != null) {
                            position = ListSearch.indexOf(loadedItems, itemId, visibleCount,
                                    loadedItems.size());
                        }
                        // Any answer from the source, true or false, skips the local search below.
                        sourceContains = position >= 0;
                    }
                }
            }
        }

        if (sourceContains != null) {
            return !sourceContains;
        }

        // Fallback search over this pager's list with the album column count and the larger of
        // album.count and the list size; for a count of 40 with 25 items loaded the bound passed
        // is 40.
        int columnCount = getResources().getInteger(R.integer.column_album_list);
        int counter = Math.max(album.count, mediaItems.size());
        int resolvedIndex = ListSearch.indexOf(
                mediaItems,
                item.id,
                columnCount,
                counter);
        return resolvedIndex < 0;
    }

    /**
     * Null when the pager is unbound or its position is outside the list, for example position 0
     * of an empty list.
     */
    public final MediaItem2 currentMedia() {
        ViewPager2 pager = mViewPager;
        int selected = pager == null ? -1 : pager.getCurrentItem();
        return selected < 0 || selected >= mediaItems.size() ? null : mediaItems.get(selected);
    }

    /**
     * Null until an adapter is set.
     */
    public final BaseMediaFragment currentFragment() {
        if (pagerAdapter != null) {
            ViewPager2 pager = mViewPager;
            if (pager != null) {
                return fragmentAt(pager.getCurrentItem());
            }
        }
        return null;
    }

    /**
     * Returns the fragment only if the item is on the page shown now and that fragment still holds
     * the same item by isSameAs; a page scrolled away or rebound to another item yields null.
     */
    @Nullable
    public final BaseMediaFragment findVisibleFragment(@Nullable MediaItem2 item) {
        int selected = indexOfId(item == null ? null : item.id);
        ViewPager2 pager = mViewPager;
        if (selected < 0 || pager == null || selected != pager.getCurrentItem() || pagerAdapter == null) {
            return null;
        }

        BaseMediaFragment fragment = fragmentAt(selected);
        if (!(fragment instanceof BaseMediaFragment)) {
            return null;
        }

        BaseMediaFragment mediaFragment = (BaseMediaFragment) fragment;
        MediaItem2 shownItem = mediaFragment.mediaItem;
        return shownItem != null && item.isSameAs(shownItem) ? mediaFragment : null;
    }

    /**
     * ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id, so the fragment
     * manager is asked first and the adapter's own map is the fallback. Needs pagerAdapter to be
     * set.
     */
    public final BaseMediaFragment fragmentAt(int index) {
        BaseMediaFragment fragment = (BaseMediaFragment) getSupportFragmentManager().findFragmentByTag("f" + pagerAdapter.getItemId(index));
        return fragment != null ? fragment : pagerAdapter.getFragment(index);
    }

    /**
     * The caller's preview size is accepted only if positive and at most twice the longer screen
     * side; on a 1080 by 2400 screen the limit is 4800, so 5000 gives 0.
     */
    public final int gridPreviewSize() {
        int intendedSize = getIntent().getIntExtra("app.zenrodor.extra.GRID_PREVIEW_SIZE", 0);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenSize = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels)
                << 1;
        return intendedSize > 0 && intendedSize <= screenSize ? intendedSize : 0;
    }

    public final int thumbnailStripHeight() {
        return mPagerThumbnailStrip.getVisibility() == View.VISIBLE ? getResources()
                .getDimensionPixelSize(R.dimen.pager_thumbnail_strip_height) : 0;
    }

    /**
     * How far the bottom chrome must move to leave the screen: its height plus the larger of its
     * bottom margin and the navigation bar, plus 2 dp. A 120 px chrome with a 48 px bar at density
     * 2.75 gives 120 + 48 + 5.5 = 173.5.
     */
    public final float bottomChromeHeight() {
        ViewGroup.LayoutParams layoutParams = mPagerBottomChrome.getLayoutParams();
        float baseInset = Math.max(layoutParams instanceof ViewGroup.MarginLayoutParams
                ? Math.max(0, ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin)
                : 0, getNavigationBarHeight());
        float spacing = getResources().getDisplayMetrics().density * 2f;
        return mPagerBottomChrome.getHeight() + baseInset + spacing;
    }

    public final boolean handleMenuItem(@Nullable MenuItem item) {
        if (item == null) {
            return false;
        }

        // The slideshow starts from the shown page, hides bars, chrome and the video controller,
        // then queues the first advance; with no items nothing starts but the item still counts as
        // handled.
        if (item.getItemId() == R.id.action_slideshow) {
            if (mViewPager != null && mediaItems != null && !mediaItems.isEmpty()) {
                slideshowActive = true;
                slideshowIndex = mViewPager.getCurrentItem();
                barsVisible = false;
                applyBarVisibility();
                setChromeVisible(false);
                BaseMediaFragment current = currentFragment();
                if (current instanceof VideoFragment) {
                    ((VideoFragment) current).setControllerVisible(false);
                }
                scheduleAutoAdvance();
            }

            return true;
        }

        if (item.getItemId() == R.id.action_loop_video) {
            // The loop flag is flipped in preferences, then pushed to every live video page, and
            // the menu titles are refreshed to match.
            boolean enabled = !SettingsUtil.isLoopEnabled();
            MultiTypeHolder.altInstance.putBoolean("key_pref_video_loop", enabled);
            refreshPlaybackSettings();
            updateActionMenuState();
            return true;
        }

        if (item.getItemId() == R.id.action_playback_speed) {
            String[] labels = new String[PLAYBACK_SPEEDS.length];
            float current = SettingsUtil.getPlaybackSpeed();
            // The current speed is matched with a 0.001 tolerance; if none matches, the first
            // choice stays preselected.
            int selected = 0;
            for (int i = 0; i < PLAYBACK_SPEEDS.length; i++) {
                labels[i] = formatSpeed(PLAYBACK_SPEEDS[i]);
                if (Math.abs(PLAYBACK_SPEEDS[i] - current) < 0.001f) {
                    selected = i;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            builder.setTitle(R.string.playback_speed);
            DialogClickListener listener = new DialogClickListener(this, (byte) 0);
            builder.setSingleChoiceItems(labels, selected, listener);
            builder.show();
            return true;
        }

        return false;
    }

    /**
     * Titles show the current loop state and speed; items absent from the inflated menu are
     * skipped.
     */
    public final void updateActionMenuState() {
        if (mToolbar == null) {
            return;
        }

        MenuItem loopItem = mToolbar.getMenu()
                .findItem(R.id.action_loop_video);
        if (loopItem != null) {
            loopItem.setTitle(SettingsUtil.isLoopEnabled() ? R.string.loop_video_on
                    : R.string.loop_video_off);
        }

        MenuItem speedItem = mToolbar.getMenu()
                .findItem(R.id.action_playback_speed);
        if (speedItem != null) {
            speedItem.setTitle(getString(R.string.playback_speed_with_value, formatSpeed(
                    SettingsUtil.getPlaybackSpeed())));
        }
    }

    /**
     * Only video fragments the adapter holds right now are updated; pages created later must read
     * the settings themselves.
     */
    public final void refreshPlaybackSettings() {
        HashMap<Long, BaseMediaFragment> fragments = pagerAdapter.getFragments();
        boolean loopEnabled = SettingsUtil.isLoopEnabled();
        float speed = SettingsUtil.getPlaybackSpeed();
        for (BaseMediaFragment fragment : fragments.values()) {
            if (fragment instanceof VideoFragment) {
                ((VideoFragment) fragment).applyPlaybackSettings(speed, loopEnabled);
            }
        }
    }

    /**
     * Whole speeds print without decimals, others with Float.toString: 2.0 gives "2x", 1.25 gives
     * "1.25x", 0.5 gives "0.5x". Locale.US keeps the dot on every device.
     */
    public static String formatSpeed(float speed) {
        if (Math.abs(speed - Math.round(speed)) < 0.001f) {
            return String.format(Locale.US, "%dx", Math.round(speed));
        }

        return String.format(Locale.US, "%sx", Float.toString(speed));
    }

    /**
     * The menu is rebuilt for each shown item; only mediaType 2 gets the video menu, whose loop
     * and speed titles are then filled in.
     */
    public void updateToolbarMenu(@Nullable MediaItem2 item) {
        mToolbar.getMenu()
                .clear();
        if (item != null && item.mediaType == 2) {
            mToolbar.inflateMenu(R.menu.menu_pager_video_cloud_privacy);
            updateActionMenuState();
        } else {
            mToolbar.inflateMenu(R.menu.menu_pager_cloud_privacy);
        }
    }

    /**
     * Tells the launching screen which item is returned to, and installs the callback that maps
     * the return shared element. Nothing happens unless the pager was opened with a shared
     * element.
     */
    public final void setResultForSharedElement(
            @Nullable MediaItem2 mediaItem
    ) {
        if (!getIntent().getBooleanExtra("app.zenrodor.extra.SHARED_ELEMENT", false)) {
            TraceLogger.begin("source skipped reason=no_shared_launch");
            return;
        }

        // For type 3 a result is set only if the item is still present in favoriteTb.
        if (mediaItem != null
                && (mediaItem.type != 3
                || MediaDatabaseHelper.instance.isAlbumCoverPresent("favoriteTb", mediaItem.id, mediaItem.path))) {
            // The result names the item by id, carries the item and a copy of the album, and flags
            // a pull dismiss so the caller can react.
            Intent intent = new Intent();
            if (pullDismiss) {
                intent.putExtra("app.zenrodor.extra.PULL_DISMISS", true);
            }

            intent.putExtra("extra_id_selected", mediaItem.id)
                    .putExtra("extra_media", mediaItem);
            GalleryAlbum returnedAlbum = album == null ? null : album.copy();
            if (returnedAlbum != null) {
                intent.putExtra("extra_album", returnedAlbum);
            }

            setResult(RESULT_OK, intent);
        } else {
            TraceLogger.begin("source result missing");
        }

        PagerSharedElementCallback callback = new PagerSharedElementCallback(this,
                mediaItem
        );
        Transition exitTransition = getWindow().getSharedElementReturnTransition();
        // The custom return transition, built around the item's id and the configured duration, is
        // used only when opened from main and a return transition exists.
        if (startedFromMain && mediaItem != null && exitTransition != null) {
            TransitionSet transition = callback.createReturnTransition(exitTransition, mediaItem.id,
                    getResources()
                            .getInteger(R.integer.transaction_duration));
            getWindow().setSharedElementReturnTransition(transition);
        }

        setEnterSharedElementCallback(callback);

    }

    /**
     * Insets and bar colors depend on orientation, so the insets listener is reinstalled, insets
     * are requested again and colors reapplied.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup rootView = findViewById(R.id.rootView);
        if (rootView != null) {
            rootView.setOnApplyWindowInsetsListener(new WindowInsetsListener(this, (byte) 0));
            rootView.requestApplyInsets();
        }
        applyStatusBarColors();
    }

    /**
     * The shown page is saved by id, not by position, so onCreate can find the same item even if
     * the list order changes.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (mediaItems != null && mediaItems.size() > 0 && mViewPager != null) {
            int index = mViewPager.getCurrentItem();
            if (index >= 0 && index < mediaItems.size()) {
                outState.putString("state_id_selected",
                        mediaItems.get(index).id);
            }
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Shared-element setup runs before super.onCreate and only on a fresh start with the
     * shared-element extra; restored instances and PrivacyCloudImagePagerActivity skip it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedId = savedInstanceState.getString("state_id_selected");
        } else if (!(this instanceof PrivacyCloudImagePagerActivity)
                && getIntent().getBooleanExtra("app.zenrodor.extra.SHARED_ELEMENT", false)) {
            // Set process shared element animation
            getWindow().getDecorView();
            // If the window has no enter transition nothing is postponed and sharedEnterPending
            // stays false.
            sharedEnterTransition = getWindow().getSharedElementEnterTransition();
            if (sharedEnterTransition != null) {
                sharedEnterPending = true;
                sharedEnterTransition.addListener(sharedEnterTransitionListener);
                postponeEnterTransition();
                // completeSharedEnter or clearTransitionState removes this task if the enter
                // starts or ends first.
                mainHandler.postDelayed(enterTimeoutTask, 750L);
            }
        }

        super.onCreate(savedInstanceState);

        // Disable state saving on the pager and its child views.
        if (mViewPager != null) {
            // The pager and its inner RecyclerView save no view state, so a restore cannot reapply
            // an old page position; the page is chosen from state_id_selected in applyIntent
            // instead.
            mViewPager.setSaveEnabled(false);
            mViewPager.setSaveFromParentEnabled(false);
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                View child = mViewPager.getChildAt(i);
                child.setSaveEnabled(false);
                child.setSaveFromParentEnabled(false);
                if (child instanceof RecyclerView) {
                    RecyclerView rv = (RecyclerView) child;
                    rv.setSaveEnabled(false);
                    rv.setSaveFromParentEnabled(false);
                }
            }
        }

        findViewById(R.id.rootView).addOnLayoutChangeListener(new LayoutChangeListener(this, (byte) 0));

        // The root view passes window insets on through WindowInsetsListener; requestApplyInsets
        // makes it run once now.
        ViewGroup rootView = findViewById(R.id.rootView);
        if (rootView != null) {
            rootView.setOnApplyWindowInsetsListener(new WindowInsetsListener(this, (byte) 0));
            rootView.requestApplyInsets();
        }
        applyStatusBarColors();
    }

    /**
     * Ignored while a detail launch or a return is already under way, or the activity is finishing
     * or destroyed. While the enter transition is still attached the finish is deferred until
     * clearTransitionState replays it.
     */
    @Override
    public void finishAfterTransition() {
        if (detailLaunched || returnInProgress || pendingReturnId != null
                || isFinishing() || isDestroyed()) {
            return;
        }

        if (sharedEnterTransition != null) {
            finishPending = true;
            completeSharedEnter();
            return;
        }

        completeSharedEnter();
        MediaItem2 media = currentMedia();
        // With a shared element, the return waits up to 250 ms for the shown page's frame to be
        // ready; otherwise it returns at once without animation.
        if (media != null && getIntent().getBooleanExtra("app.zenrodor.extra.SHARED_ELEMENT", false)) {
            pendingReturnId = media.id;
            returnDeadline = SystemClock.uptimeMillis() + 250L;
            awaitReturnFrame();
        } else {
            returnToSource(media, false);
        }
    }

    /**
     * Cancels running chrome animations first so a quick toggle starts from where the chrome is
     * now. Hidden, the toolbar and status bar move up by the toolbar height and the bottom chrome
     * down by bottomChromeHeight.
     */
    public final void setChromeVisible(boolean s) {
        if (mToolbar == null || mStatusBar == null || mPagerBottomChrome == null) {
            return;
        }

        mToolbar.animate()
                .cancel();
        mStatusBar.animate()
                .cancel();
        mPagerBottomChrome.animate()
                .cancel();
        float toolbarTarget = s ? 0 : -mToolbar.getHeight();
        float bottomTarget = s ? 0 : bottomChromeHeight();
        mToolbar.animate()
                .translationY(toolbarTarget)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
        mStatusBar.animate()
                .translationY(toolbarTarget)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
        // Hidden chrome is also removed from accessibility so screen readers skip the off-screen
        // controls.
        mPagerBottomChrome.setImportantForAccessibility(s
                ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mPagerBottomChrome.animate()
                .translationY(bottomTarget)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    /**
     * Removes both pending return tasks and clears the return flags; used on stop, new intent and
     * destroy.
     */
    public final void cancelPendingWork() {
        if (mViewPager != null) {
            mViewPager.removeCallbacks(returnFrameRetry);
        }

        if (pendingReturnTask != null) {
            mainHandler.removeCallbacks(pendingReturnTask);
            pendingReturnTask = null;
        }

        pendingReturnId = null;
        returnInProgress = false;
    }

    /**
     * Glide's clear stops the preload and frees its target; the four request fields are reset
     * together so the next load is not skipped.
     */
    public final void cancelImageRequest() {
        if (imageTarget != null) {
            ((GlideRequests) Glide.with(this)).clear(
                    imageTarget);
            imageTarget = null;
            requestedPath = null;
            requestCacheKey = null;
        }
    }

    /**
     * Ends tracking of the shared enter. While the activity lives, the shown page and other
     * reopening pages are marked dismissed, a found selection is cleared, and a deferred finish is
     * replayed or a pending store reload issued.
     */
    public final void clearTransitionState() {
        mainHandler.removeCallbacks(enterTimeoutTask);
        mainHandler.removeCallbacks(enterStartTask);
        if (sharedEnterTransition != null) {
            sharedEnterTransition.removeListener(sharedEnterTransitionListener);
            sharedEnterTransition = null;
            sharedEnterPending = false;
            albumFromPager = false;
            if (isFinishing() || isDestroyed()) {
                return;
            }

            BaseMediaFragment current = currentFragment();
            if (current instanceof BaseMediaFragment) {
                ((BaseMediaFragment) current).markDismissed();
            }
            if (pagerAdapter != null) {
                ArrayList<BaseMediaFragment> fragments
                        = new ArrayList<>(pagerAdapter.getFragments().values());
                for (BaseMediaFragment fragment : fragments) {
                    if (fragment == current || !(fragment instanceof BaseMediaFragment)) {
                        continue;
                    }

                    BaseMediaFragment entering = (BaseMediaFragment) fragment;
                    // Only pages flagged to reopen and not yet dismissed are marked; the shown
                    // page was handled above.
                    if (entering.shouldReopen && !entering.dismissed) {
                        entering.markDismissed();
                    }
                }
            }

            if (indexOfId(selectedId) >= 0) {
                selectedId = null;
            }

            // The deferred finish now passes the guard in finishAfterTransition because
            // sharedEnterTransition is null.
            if (finishPending) {
                finishPending = false;
                finishAfterTransition();
                return;
            }
            // The list came from the notifier's store; a reload is requested only if no cached
            // list exists by now, and fromStore is cleared so it happens once.
            if (fromStore && album != null) {
                fromStore = false;
                if (MediaChangeNotifier.getInstance().getCached(album) == null) {
                    requestAlbumReload();
                }
            }
        }
    }

    /**
     * Final step of leaving. Runs only while a return is in progress and no detail screen was
     * launched. If the item left the list, the return restarts for the shown page; otherwise it
     * either sets a result for the source or starts DetailAlbumActivity.
     */
    public final void routeToDetailOrSource(@Nullable MediaItem2 item) {
        if (!returnInProgress || detailLaunched || isFinishing() || isDestroyed()) {
            return;
        }

        int selected = indexOfId(item == null ? null : item.id);
        // An item that is no longer in the list is replaced by the shown item, and the frame wait
        // starts again for it.
        MediaItem2 replacement = selected < 0 && item != null ? currentMedia() : null;
        boolean launched = false;
        if (replacement != null) {
            returnInProgress = false;
            pendingReturnId = replacement.id;
            awaitReturnFrame();
            return;
        }

        MediaItem2 resolved = selected < 0 ? null : mediaItems.get(selected);
        boolean sameAlbum = !shouldRouteToDetail(resolved);
        TraceLogger.begin(sameAlbum ? "pager route=source" : "pager route=new_album_detail");
        if (!sameAlbum) {
            // The shared element is the page's primary view, or its content view when the primary
            // one cannot be displayed.
            BaseMediaFragment fragment = findVisibleFragment(resolved);
            View sourceView = fragment == null ? null : fragment.getPrimaryView();
            if (fragment != null && !ViewChecks.isDisplayable(sourceView)) {
                sourceView = fragment.getContentView();
            }

            // The current list is stored in the notifier first so the detail screen can reuse it.
            saveRecentList();
            View transitionView = ViewChecks.isDisplayable(sourceView)
                    ? sourceView : null;
            GalleryAlbum currentAlbum = album;
            boolean dismissedByPull = pullDismiss;
            if (resolved != null && !TextUtils.isEmpty(resolved.id)) {
                String itemId = resolved.id;
                Intent intent = new Intent(this, DetailAlbumActivity.class);
                intent.putExtra("extra_album", currentAlbum);
                intent.putExtra("extra_media", resolved);
                intent.putExtra("extra_start_from_main", true);
                intent.putExtra("extra_start_from_pager", true);
                intent.putExtra("extra_id_selected", itemId);
                intent.putExtra("app.zenrodor.extra.PULL_DISMISS", dismissedByPull);
                // elapsedRealtimeNanos gives each hand-off its own id. The same value goes into
                // the intent and into BaseDetailAlbumActivity.pagerHandoffId, so the two can be
                // matched.
                long handoffId = SystemClock.elapsedRealtimeNanos();
                intent.putExtra("pager_handoff_id", handoffId);
                boolean started = false;
                // A shared-element launch needs the view attached and shown; otherwise the plain
                // launch below is used.
                if (transitionView != null && transitionView.isAttachedToWindow() && transitionView.isShown()) {
                    Transition exitTransition = getWindow().getSharedElementExitTransition();
                    try {
                        if (transitionView instanceof ImageView) {
                            ImageView imageView = (ImageView) transitionView;
                            Drawable drawable = imageView.getDrawable();
                            // For matrix-scaled images the drawable's intrinsic size is passed on
                            // so the detail screen can size the arriving image.
                            if (imageView.getScaleType() == ImageView.ScaleType.MATRIX && drawable != null) {
                                intent.putExtra("source_drawable_width", drawable.getIntrinsicWidth());
                                intent.putExtra("source_drawable_height", drawable.getIntrinsicHeight());
                            }
                        }
                        transitionView.setTransitionName(itemId);
                        // The default exit transition is removed for this launch; if starting
                        // fails it is restored in the catch.
                        getWindow().setSharedElementExitTransition(null);
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this,
                                transitionView, itemId);
                        intent.putExtra("app.zenrodor.extra.SHARED_ELEMENT", true);
                        startActivity(intent, options.toBundle());
                        BaseDetailAlbumActivity.pagerActivityRef = new WeakReference<>(this);
                        BaseDetailAlbumActivity.pagerHandoffId = handoffId;
                        started = true;
                    } catch (RuntimeException e) {
                        getWindow().setSharedElementExitTransition(exitTransition);
                    }
                }

                // Without a shared element the extra is removed and startActivitySafely is tried;
                // only a successful start records the pager reference and hand-off id.
                if (!started) {
                    intent.removeExtra("app.zenrodor.extra.SHARED_ELEMENT");
                    if (BaseDetailAlbumActivity.startActivitySafely(this, intent)) {
                        BaseDetailAlbumActivity.pagerActivityRef = new WeakReference<>(this);
                        BaseDetailAlbumActivity.pagerHandoffId = handoffId;
                        started = true;
                    }
                }
                launched = started;
            }

            detailLaunched = launched;
            // If no launch happened, the pager falls back to returning a result to the source and
            // finishing.
            if (!launched) {
                setResultForSharedElement(resolved);
                super.finishAfterTransition();
            }
        } else {
            setResultForSharedElement(resolved);
            super.finishAfterTransition();
        }
    }

    /**
     * Waits frame by frame until the shown page is ready to return to, then hands over to
     * returnToSource. Ready means the fragment shows the item, the pager is idle and hasNoContent
     * returns true. With a 250 ms deadline and 16 ms frames this retries about 15 times.
     */
    public final void awaitReturnFrame() {
        if (isFinishing() || isDestroyed() || pendingReturnId == null) {
            return;
        }

        int selected = indexOfId(pendingReturnId);
        // If the awaited id has left the list, the wait moves to the item shown now.
        if (selected < 0) {
            MediaItem2 current = currentMedia();
            pendingReturnId = current == null ? null : current.id;
            selected = indexOfId(pendingReturnId);
        }

        MediaItem2 item = selected < 0 ? null : mediaItems.get(selected);
        BaseMediaFragment fragment = findVisibleFragment(item);
        boolean realFrame = fragment != null && mViewPager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE
                && fragment.hasNoContent();
        // A null item or a passed deadline stops waiting even without a ready frame, so returning
        // never hangs.
        if (item != null && !realFrame && SystemClock.uptimeMillis() < returnDeadline) {
            mViewPager.postOnAnimation(returnFrameRetry);
            return;
        }

        pendingReturnId = null;
        TraceLogger.begin(realFrame ? "pager return frame ready" : "pager return frame unavailable");
        returnToSource(item, realFrame);
    }

    /**
     * Lets the visible page run an animated return first when animateBack is set and no pull
     * dismiss is active. If the fragment accepts the task, the task is also posted 130 ms later as
     * a fallback, unless pendingReturnTask was replaced meanwhile.
     */
    public final void returnToSource(@Nullable MediaItem2 item, boolean animateBack) {
        returnInProgress = true;
        BaseMediaFragment fragment = animateBack && !pullDismiss ? findVisibleFragment(item) : null;
        if (fragment != null) {
            ReturnCallback task = new ReturnCallback((byte) 2, this, item, false);
            pendingReturnTask = task;
            if (fragment.handleEvent(task)) {
                if (pendingReturnTask == task) {
                    mainHandler.postDelayed(task, 130L);
                }
                return;
            }
            pendingReturnTask = null;
        }
        routeToDetailOrSource(item);
    }

    /**
     * Starts the postponed enter at most once and only while the activity is alive; the timeout is
     * swapped for enterStartTask, and an exception from starting is ignored.
     */
    public final void completeSharedEnter() {
        if (!sharedEnterPending || isFinishing() || isDestroyed()) {
            return;
        }

        sharedEnterPending = false;
        mainHandler.removeCallbacks(enterTimeoutTask);
        mainHandler.postDelayed(enterStartTask, 750L);
        if (!isFinishing() && !isDestroyed()) {
            try {
                startPostponedEnterTransition();
            } catch (RuntimeException ignored) {

            }
        }
    }

    /**
     * Splits the screen at the fold: the pager ends at the fold's top and the swipe area starts at
     * its bottom. With the root at y 0, height 2000 and bounds 1000 to 1040, the pager gets a
     * bottom margin of 1000 and the swipe area a top margin of 1040.
     */
    public final void adjustTabletopMargins(View rootView) {
        int mediaBottomMargin = 0;
        int swipeHeight = 0;
        if (tabletopBounds != null) {
            int[] location = new int[2];
            rootView.getLocationInWindow(location);
            int top = tabletopBounds.top - location[1];
            int bottom = tabletopBounds.bottom - location[1];
            // Only a fold strictly inside the root view splits it; otherwise both margins are 0
            // and the swipe area is hidden.
            if (top > 0 && bottom < rootView.getHeight()) {
                swipeHeight = bottom;
                mediaBottomMargin = rootView.getHeight() - top;
            }
        }

        ViewGroup.MarginLayoutParams paramsData = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
        // Layout params are set only on change, so this can run from a layout listener without
        // requesting layouts again and again.
        if (paramsData.bottomMargin != mediaBottomMargin) {
            paramsData.bottomMargin = mediaBottomMargin;
            mViewPager.setLayoutParams(paramsData);
        }

        ViewGroup.MarginLayoutParams swipeParams = (ViewGroup.MarginLayoutParams) mTabletopSwipeArea.getLayoutParams();
        if (swipeParams.topMargin != swipeHeight) {
            swipeAreaResetDrag = false;
            swipeParams.topMargin = swipeHeight;
            mTabletopSwipeArea.setLayoutParams(swipeParams);
        }

        mTabletopSwipeArea.setVisibility(swipeHeight > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Pages without a view are skipped; they are expected to pick up insets when their views
     * exist.
     */
    public final void propagateInsets() {
        if (lastInsets == null || pagerAdapter == null) {
            return;
        }

        for (BaseMediaFragment fragment : (Collection<BaseMediaFragment>) pagerAdapter.getFragments()
                .values()) {
            if (fragment instanceof BaseMediaFragment
                    && fragment.getView() != null) {
                ((BaseMediaFragment) fragment).onApplyInsets(lastInsets);
            }
        }
    }

    /**
     * Tears down everything that could run after destruction: return tasks, all mainHandler
     * messages, the enter listener, the slideshow, the page callback and the strip's observer,
     * scroll task and adapter.
     */
    @Override
    public void onDestroy() {
        cancelPendingWork();
        mainHandler.removeCallbacksAndMessages(null);

        if (sharedEnterTransition != null) {
            sharedEnterTransition.removeListener(sharedEnterTransitionListener);
        }

        stopAutoAdvance(true);
        if (mViewPager != null) {
            mViewPager.unregisterOnPageChangeCallback(pageChangeListener);
        }

        ThumbnailStripHelper helper = thumbnailStripHelper;
        if (helper != null) {
            RecyclerView stripView = helper.recyclerView;
            stripView.removeCallbacks(helper.scrollTask);
            RecyclerView.Adapter stripAdapter = helper.adapter;
            if (stripAdapter != null) {
                stripAdapter.unregisterAdapterDataObserver(helper.dataObserver);
            }
            stripView.setAdapter(null);
        }

        super.onDestroy();

        // For screens opened from intent data, the album's cached lists are evicted after
        // super.onDestroy and null is posted to updates.
        if (hasUri) {
            GalleryAlbum currentAlbum = album;
            if (currentAlbum != null && !TextUtils.isEmpty(currentAlbum.id)) {
                PagerViewModel model = pagerViewModel;
                GalleryAlbum targetAlbum = album;
                MediaChangeNotifier cache = model.cache;
                if (targetAlbum != null) {
                    cache.evict(targetAlbum.id);
                    cache.evictLoaded(targetAlbum.id);
                    model.updates.postValue(null);
                }
            }
        }

    }

    /**
     * Linear search returning the first position whose item id equals id; an empty or null id
     * gives -1.
     */
    public final int indexOfId(String id) {
        if (TextUtils.isEmpty(id) || mediaItems == null) {
            return -1;
        }

        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem2 item = mediaItems.get(i);
            if (item != null && TextUtils.equals(item.id, id)) {
                return i;
            }
        }

        return -1;
    }

    public final int indexOfPath(String path) {
        // As indexOfId, by path.
        if (TextUtils.isEmpty(path) || mediaItems == null) {
            return -1;
        }

        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem2 item = mediaItems.get(i);
            if (item != null && TextUtils.equals(item.path, path)) {
                return i;
            }
        }

        return -1;
    }

    /** The page of this item is now shown: its menu follows it. */
    public final void showItem(MediaItem2 item) {
        updateToolbarMenu(item);
    }

    /** The pager came to rest: the preview for a detail hand-off follows the page shown. */
    public final void onPageSettled() {
        loadCurrentImage();
    }

    /**
     * The bottom chrome or the strip changed size: hidden chrome stays out of view at its new
     * height, and the pages get the insets again.
     */
    public final void updateChromeLayout() {
        if (!barsVisible && mPagerBottomChrome != null) {
            mPagerBottomChrome.setTranslationY(bottomChromeHeight());
        }
        propagateInsets();
    }

    /**
     * An open panel turns pager swiping off, and closing it turns swiping back on.
     */
    public final void setPanelOpen(boolean open) {
        panelOpen = open;
        setPagerSwipeEnabled(!open);
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. The separator suffix
     * keeps a sibling such as /data/appX from matching base /data/app; an IOException counts as
     * outside.
     */
    private static boolean isWithinDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps the same item shown when it survives the removal; otherwise the old position is
     * clamped. With five items, removing the fifth while it is shown leaves four and selects
     * position 3.
     */
    public final void removeMediaItems(ArrayList<MediaItem2> toBeRemoved) {
        int oldSelected = mViewPager.getCurrentItem();
        MediaItem2 oldItem = currentMedia();
        if (mediaItems.removeAll(toBeRemoved)) {
            pagerAdapter.notifyDataSetChanged();
            int newSelected = oldItem == null ? -1 : indexOfId(oldItem.id);
            if (!mediaItems.isEmpty()) {
                if (newSelected < 0) {
                    newSelected = Math.min(oldSelected, mediaItems.size() - 1);
                }
                mViewPager.setCurrentItem(newSelected, false);
            }
        }
    }

    /**
     * Non-MediaItem2 entries and a null list become an empty list. The result replaces the album's
     * entry in the view model cache and is posted to updates, which ImageListCallback observes on
     * the main thread.
     */
    @Override
    public final void onResults(ArrayList list) {
        ArrayList<MediaItem2> resultItems = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof MediaItem2) {
                    resultItems.add((MediaItem2) item);
                }
            }
        }
        PagerViewModel model = pagerViewModel;
        model.cache.replaceList(album, resultItems);
        model.updates.postValue(resultItems);
    }

    /**
     * A copy of the list is stored so later changes to mediaItems do not alter it; an existing
     * entry is replaced, otherwise a new one is put.
     */
    public final void saveRecentList() {
        if (album == null || mediaItems == null || mediaItems.size() == 0) return;
        if (MediaChangeNotifier.getInstance().getCached(album) != null) {
            MediaChangeNotifier.getInstance().replaceList(album, new ArrayList<>(mediaItems));
        } else {
            MediaChangeNotifier.getInstance().putList(album, new ArrayList<>(mediaItems));
        }
    }

    /**
     * Results arrive through onResults; needs album to be non-null.
     */
    public void requestAlbumReload() {
        String type = "dataChanged_" + album.id;
        MediaLoadListener.instance.load(type, album, 0, 5, this);
    }

    @Override
    public void onAfterCreate() {

        applyIntent(getIntent(), true);
    }

    /**
     * Resets every per-intent field, then builds the album and list from the intent. An album
     * extra wins over intent data; with neither, or with nothing resolvable, album stays null and
     * the activity finishes.
     */
    public final void applyIntent(Intent intent, boolean reuseSelected) {
        finishPending = false;
        sourceActivityRef.clear();
        cancelImageRequest();
        if (pullDismiss) {
            setPagerSwipeEnabled(true);
            pullDismiss = false;
        }

        stopAutoAdvance(true);
        album = null;
        selectedId = null;
        initialPath = null;
        startedFromMain = false;
        sortEnabled = false;
        albumFromPager = false;
        hasUri = false;
        syntheticItem = false;
        fromStore = false;
        mediaItems.clear();
        if (pagerAdapter != null) {
            pagerAdapter.pageCache.clear();
        }

        // A live MainActivity that started this pager becomes the source used by
        // shouldRouteToDetail.
        if (intent.hasExtra("extra_start_from_main")) {
            startedFromMain = true;
            sortEnabled = true;
            BaseActivity lastActivity = lastActivityRef.get();
            if (lastActivity instanceof MainActivity) {
                sourceActivityRef = new WeakReference<>((MainActivity) lastActivity);
            }
        }

        if (intent.hasExtra("extra_album")) {
            album = intent.getParcelableExtra("extra_album");
            selectedId = intent.getStringExtra("extra_id_selected");
            // On the first call a saved selection replaces the intent's, so recreation returns to
            // the page that was shown.
            if (reuseSelected && !TextUtils.isEmpty(savedId)) {
                selectedId = savedId;
            }
            albumFromPager = sharedEnterPending;
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                hasUri = true;
                // A URI known to the media store yields an album by the item's album id and parent
                // folder, and the list is loaded below like any album.
                MediaItem2 item = MediaStoreQuery.instance.queryItemByUri(uri);
                if (item != null) {
                    album = new GalleryAlbum();
                    initialPath = item.path;
                    album.id = item.albumId;
                    File parentFile = new File(item.path);
                    album.path = parentFile.getParent();
                    selectedId = item.id;
                } else {
                    String mimeType = intent.getType();
                    // Any exception here leaves the list empty; if album is still null the
                    // activity finishes below.
                    try {
                        boolean added = false;
                        String targetPath = uri.getPath();
                        // A path starting with /files maps onto external storage, for example
                        // "/files/DCIM/a.jpg" to the storage root plus "/DCIM/a.jpg". It is read
                        // only with storage permission, when the file exists and lies under that
                        // root.
                        if (!TextUtils.isEmpty(targetPath)
                                && targetPath.startsWith("/files")
                                && AppUtils.hasStoragePermission(
                                hostActivity)) {
                            String relativeFilePath = targetPath.replaceFirst("/files", "");
                            String absolutePath = FileUtils.externalStorageDir.getAbsolutePath() + relativeFilePath;
                            File targetFile = new File(absolutePath);
                            if (targetFile.exists()
                                    && isWithinDir(FileUtils.externalStorageDir, targetFile)) {
                                AlbumItem2 fileItem = PrivacyMediaUtils.readMetadata(targetFile);
                                fileItem.type = 1;
                                fileItem.path = absolutePath;
                                String parentPath = targetFile.getParent();
                                album = new GalleryAlbum();
                                album.id = "viewerAlbumID";
                                album.path = parentPath;
                                album.count = 1;
                                selectedId = fileItem.id;
                                mediaItems.add((MediaItem2) fileItem);
                                added = true;
                            }
                        }

                        // Otherwise the URI itself becomes the single page, with its string as id
                        // and path.
                        if (!added) {
                            syntheticItem = true;
                            MediaItem2 uriItem = new MediaItem2();
                            uriItem.id = uri.toString();
                            uriItem.type = 1;
                            uriItem.path = uri.toString();
                            uriItem.mimeType = mimeType;
                            uriItem.name = uri.getLastPathSegment();
                            String parentPath = uri.toString();
                            album = new GalleryAlbum();
                            album.id = "viewerAlbumID";
                            album.path = parentPath;
                            album.count = 1;
                            selectedId = uriItem.id;
                            mediaItems.add(uriItem);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

        // Only album-based lists are loaded here; the single-file and URI cases already filled
        // mediaItems.
        if (album != null && !TextUtils.isEmpty(album.id) && mediaItems.isEmpty()) {
            PagerViewModel model = pagerViewModel;

            GalleryAlbum albumItem = album;
            // The view model cache is tried first and the notifier's store second; with neither, a
            // reload is requested and the pager starts empty.
            ArrayList<MediaItem2> recentItems = model.cache.getCached(albumItem);
            if (recentItems == null) {
                recentItems = MediaChangeNotifier.getInstance().loadList(album);
                fromStore = recentItems != null;
            }

            if (recentItems != null) {
                mediaItems.addAll(recentItems);
                if (startedFromMain) {
                    // Lists opened from main follow the current sort setting.
                    MediaUtils.sortMediaWithOrder(SettingsUtil.getMediaSortType(), mediaItems);
                }
            } else {
                requestAlbumReload();
            }
        }

        if (album == null) {
            finish();
            return;
        }

        pagerAdapter = new MediaPagerAdapter(this, album, mediaItems);
        mViewPager.setAdapter(pagerAdapter);
        int selectedIndex = indexOfId(selectedId);
        // An id that is not found selects the first page.
        mViewPager.setCurrentItem(selectedIndex < 0 ? 0 : selectedIndex, false);

        // Attach the new adapter to the thumbnail strip.
        ThumbnailStripHelper helper = thumbnailStripHelper;
        // The strip's observer moves from the old adapter to the new one, so strip updates follow
        // the pager's data.
        RecyclerView.Adapter newAdapter = pagerAdapter;
        StripDataObserver observer = helper.dataObserver;
        RecyclerView.Adapter oldAdapter = helper.adapter;
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        helper.adapter = newAdapter;
        newAdapter.registerAdapterDataObserver(observer);
        helper.refresh();

        // The menu matches the selected page; an empty list keeps the old menu.
        if (mediaItems.size() > 0) {
            updateToolbarMenu(mediaItems.get(mViewPager.getCurrentItem()));
        }

        // A store-loaded list is refreshed now unless a shared enter is running with its selected
        // item found; in that case clearTransitionState issues the reload after the transition.
        if ((!albumFromPager || indexOfId(selectedId) < 0) && fromStore
                && album != null) {
            fromStore = false;
            if (MediaChangeNotifier.getInstance().getCached(album) == null) {
                requestAlbumReload();
            }
        }
    }

    /**
     * Each subclass decides how the shown item is deleted.
     */
    @OnClick(2131362243)
    public abstract void onClickDelete();

    @OnClick(2131362244)
    public void onClickEdit() {
    }

    @OnClick(2131362246)
    public void onClickRestore() {
    }

    @OnClick(2131362248)
    public void onClickShare() {
    }

    /**
     * Opens ImagePagerActivity on one album item, animating from the item's ivMedia view when it
     * can. Items without an id are ignored.
     */
    public static void openPager(
            BaseActivity source,
            View view,
            GalleryAlbum album,
            MediaItem2 item,
            boolean fromMain,
            int gridPreviewSize
    ) {
        if (item == null || TextUtils.isEmpty(item.id)) {
            return;
        }

        Intent intent = new Intent(source, ImagePagerActivity.class);
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_id_selected", item.id);
        if (fromMain) {
            intent.putExtra("extra_start_from_main", true);
        }

        if (gridPreviewSize > 0) {
            intent.putExtra("app.zenrodor.extra.GRID_PREVIEW_SIZE", gridPreviewSize);
        }

        startWithSharedElement(source,
                intent,
                view == null ? null : (ImageView) view.findViewById(R.id.ivMedia),
                item.id);
    }

    /**
     * Starts the pager, with a shared element when possible and a plain launch otherwise; a failed
     * start is swallowed. Every successful start records source, name and time for the repeat
     * guard.
     */
    public static void startWithSharedElement(
            BaseActivity source,
            Intent intent,
            ImageView sharedElement,
            String sharedName
    ) {
        if (source == null
                || TextUtils.isEmpty(sharedName)
                || source.isDestroyed()
                || source.isFinishing()) {
            return;
        }

        // The same source with the same name within 350 ms is treated as a repeat: a launch at
        // 1000 ms then taps at 1200 and 1400 ms ignore the first and allow the second.
        long now = SystemClock.uptimeMillis();
        if (source == lastActivityRef.get()
                && TextUtils.equals(sharedName, lastSharedId)
                && now - lastTransitionTime < 350L) {
            return;
        }

        // A missing, detached or hidden view cannot be animated, so the launch goes without the
        // shared-element extra.
        if (sharedElement == null || !sharedElement.isAttachedToWindow()
                || !sharedElement.isShown()) {
            intent.removeExtra("app.zenrodor.extra.SHARED_ELEMENT");
            try {
                source.startActivity(intent);
                lastActivityRef = new WeakReference<>(source);
                lastSharedId = sharedName;
                lastTransitionTime = SystemClock.uptimeMillis();
            } catch (RuntimeException ignored) {
            }
            return;
        }

        try {
            sharedElement.setTransitionName(sharedName);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                    source, sharedElement, sharedName);
            intent.putExtra("app.zenrodor.extra.SHARED_ELEMENT", true);
            source.startActivity(intent, options.toBundle());
            lastActivityRef = new WeakReference<>(source);
            lastSharedId = sharedName;
            lastTransitionTime = SystemClock.uptimeMillis();
            return;
        } catch (RuntimeException ignored) {
        }

        // If the animated launch threw, the plain launch is tried once.
        intent.removeExtra("app.zenrodor.extra.SHARED_ELEMENT");
        try {
            source.startActivity(intent);
            lastActivityRef = new WeakReference<>(source);
            lastSharedId = sharedName;
            lastTransitionTime = SystemClock.uptimeMillis();
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Preloads a grid-sized thumbnail of the shown item into Glide's caches, only while leaving
     * would open the detail screen; otherwise any preload is cancelled. The size is screen width
     * over columns, at least 1: 1080 px and 4 columns give 270.
     */
    public final void loadCurrentImage() {
        if (detailLaunched || !shouldRouteToDetail(currentMedia())) {
            cancelImageRequest();
            return;
        }

        MediaItem2 item = currentMedia();
        String path = item.path;
        if (TextUtils.isEmpty(path)) {
            cancelImageRequest();
            return;
        }

        int columnWidth = SettingsUtil.getScreenWidthPx(this,
                getResources()
                        .getConfiguration());
        int columnCount = SettingsUtil.getColumnCount(this);
        int safeWidth = Math.max(1, columnWidth / columnCount);
        Key key = item.cacheKey();
        // The same path, cache key and size as the preload in flight means nothing new to load.
        if (imageTarget != null && path.equals(requestedPath) && key.equals(requestCacheKey)
                && safeWidth == requestedSpan) {
            return;
        }

        cancelImageRequest();
        GlideRequest<Drawable> request = MediaAlbumAdapter.buildThumbnailRequest(
                ((GlideRequests) Glide.with(this)).asDrawable(),
                new RequestOptions().frame(0),
                item,
                item.path,
                safeWidth,
                CommonUtils.getHeifScaledSize(item, safeWidth))
                .priority(Priority.LOW);
        // Loads into Glide's caches only; the target clears itself through the request manager.
        Target<Drawable> target = request.preload();
        imageTarget = target;
        requestedPath = path;
        requestCacheKey = key;
        requestedSpan = safeWidth;
    }

}
