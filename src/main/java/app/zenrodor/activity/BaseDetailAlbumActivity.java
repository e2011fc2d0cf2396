/*
 * Shows the media of one album in a grid, keeps that list in step with the view model's cache and
 * the loader, and coordinates shared-element enter, re-enter and return transitions with the image
 * pager. When opened with a shared element, onCreate postpones the window's enter transition and
 * installs a SharedElementHelper before super.onCreate. initView reads the album and builds the
 * grid, adapter and view model. onAfterCreate binds a cached list or starts a reload, and
 * onResults caches and publishes the loaded list. bindMediaList then either resolves the pending
 * enter intent to a grid cell or starts a reveal. The flags enterIntent, isWaitingEnter,
 * isAwaitingLayout, sharedElementCallback and isExitPending are shared across these steps, and
 * updateAdapterState derives the adapter's animate flag from them, so each change to them is
 * followed by a call to it.
 */
package app.zenrodor.activity;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionSet;
import android.util.TypedValue;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;
import app.zenrodor.callback.RecyclerSpanSizeLookup;
import app.zenrodor.resource.CustomGridLayoutManager;

import butterknife.BindView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ResultsListener;
import unnamed.MediaDatabaseHelper;
import unnamed.ActivityTouchListener;
import unnamed.WorkerRunnable;
import unnamed.MultiTypeHolder;
import unnamed.TransitionEndListener;
import unnamed.MediaAlbumAdapter;
import unnamed.SharedElementHelper;
import unnamed.ViewChecks;
import unnamed.GalleryAlbum;
import unnamed.MediaItem2;
import unnamed.MediaListener;
import unnamed.MediaStoreQuery;
import unnamed.ViewCompatHelper;
import unnamed.AlbumTransferCallback;
import unnamed.ItemListener;
import unnamed.SettingsUtil;
import unnamed.TraceLogger;
import unnamed.AlbumViewModel;
import unnamed.AlbumBannerEvent;
import unnamed.ScaleTransition;
import unnamed.MediaUtils2;
import unnamed.AdViewHolder;
import unnamed.MergedList;
import unnamed.DetailObserver;
import unnamed.MediaChangeNotifier;
import unnamed.MediaLoadListener;
import app.zenrodor.activity.DelayedTransitionTask;
import unnamed.TrueBooleanSupplier;
import unnamed.AlbumItem2;
import unnamed.SharedThumbnailTask;

public abstract class BaseDetailAlbumActivity extends RecyclerViewActivity implements ResultsListener, ItemListener, MediaListener, ScaleGestureDetector.OnScaleGestureListener, Toolbar.OnMenuItemClickListener {
    /**
     * Delay before postponedEnterTask runs after postponeEnterTransition2 postpones the window, so
     * a postponed enter has a time-based fallback.
     */
    private static final long ALBUM_REFRESH_TIMEOUT_MS = 350;
    /**
     * Delay for enterTimeoutTask, posted by startEnterTransition only while a SharedElementHelper
     * is installed.
     */
    private static final long ENTER_TRANSITION_TIMEOUT_MS = 750;

    @BindView(R.id.rootView)
    View mRootView;
    @BindView(R.id.tempMenu)
    View mTempMenu;
    /**
     * Made visible by onStart2 while the adapter has no items, and hidden again when onResults
     * receives any result, empty or not.
     */
    @BindView(R.id.loadingView)
    View mViewLoading;
    @BindView(R.id.viewEmpty)
    View mViewEmpty;

    /**
     * Saved from a request-103 result so that a later request-110 result can replay the same album
     * and action through handlePickerAction.
     */
    public GalleryAlbum pickedAlbum;
    /**
     * transitionGeneration is increased on every clearTransitionState call and handed to
     * SharedThumbnailTask when that task starts, so the value the task holds can be compared with
     * the current one.
     */
    public int pickerAction, transitionGeneration;
    public CustomGridLayoutManager gridLayoutManager;
    public MediaAlbumAdapter mediaAdapter;

    /**
     * Stage label for the shared-element enter. postponeEnterTransition2 sets it to
     * waiting_for_media and tryStartSharedThumbnail sets it to thumbnail_not_ready; the shown code
     * only writes it.
     */
    public String enterSharedStage;
    /**
     * Intent whose shared-element enter is still pending. onCreate sets it, bindMediaList consumes
     * and clears it, and onStop and a failed re-enter drop it. While it is non-null,
     * updateAdapterState keeps animation off and clearTransitionState keeps the adapter's
     * transitionTargetId.
     */
    public Intent enterIntent;
    public Transition enterTransition;
    public TransitionEndListener transitionEndListener;
    /**
     * isExitPending marks a finishAfterTransition call that was deferred until the enter
     * transition finishes. isWaitingEnter is true between postponing and starting the enter
     * transition. isAwaitingLayout holds animation off during the grid reveal. isResumed mirrors
     * onResume and onPause.
     */
    public boolean isExitPending, isWaitingEnter, isAwaitingLayout, isResumed;
    /**
     * Non-null while a shared-element transition is in progress. Both startEnterTransition and
     * clearTransitionState test it before running a deferred exit.
     */
    public SharedElementHelper sharedElementCallback;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both tasks are removed from mainHandler in clearTransitionState, and startEnterTransition
     * also removes the first one, so at most one scheduled copy of each can be pending.
     */
    public final DelayedTransitionTask postponedEnterTask = new DelayedTransitionTask(this, (byte) 1);
    public final DelayedTransitionTask enterTimeoutTask = new DelayedTransitionTask(this, (byte) 2);
    /**
     * At most one pre-draw listener is registered at a time; scrollToSharedTarget removes the old
     * one before it adds a new one.
     */
    public ScrollToMediaPreDrawListener preDrawListener;
    public AlbumViewModel viewModel;
    /**
     * Increased on each reloadFullAlbum call; the new value is given to that load's
     * AlbumLoadCallback.
     */
    public int reloadCounter;
    /**
     * The album shown, from the extra_album extra.
     */
    public GalleryAlbum currentAlbum;
    /**
     * Pinch state. scaleEventTime is the event time of the last column step, scaleDirection is the
     * sign of the first step, scaleStepCount counts the steps in the current gesture, and
     * initialSpan is the span that ratios are measured against. onScaleBegin resets all of them.
     */
    public long scaleEventTime = 0;
    public int scaleDirection = 0, scaleStepCount = 0;
    public ScaleGestureDetector scaleDetector;
    public float initialSpan = 0f;
    /**
     * Read from the extra_transition_x and extra_transition_y extras in initView.
     * canAnimateFromGrid requires both extras to be present.
     */
    public int transitionX, transitionY;
    /**
     * When true, savedItemAnimator holds the RecyclerView's animator, which scrollToSharedTarget
     * removed for the shared-element scroll. clearTransitionState puts it back and resets both
     * fields.
     */
    public boolean isAnimatorReplaced;
    public RecyclerView.ItemAnimator savedItemAnimator;
    /**
     * Set when bindMediaList starts the grid reveal. While it is true, canAnimateFromGrid returns
     * false, so later binds do not start a second reveal.
     */
    public boolean isRevealing = false;
    /**
     * Pager activity that finish() closes along with this one. It is held weakly so that this
     * static field does not keep that activity alive; it is paired with pagerHandoffId.
     */
    public static WeakReference pagerActivityRef = new WeakReference<>(null);
    public static long pagerHandoffId;

    /**
     * Drops the album's cached media from the MediaChangeNotifier singleton. Type-2 albums are
     * keyed in folderAlbumCache and every other type in albumCache, both by album id, and the
     * removal is done while holding the notifier's lock. A null album or an empty id does nothing.
     */
    public static void clearAlbumCache(GalleryAlbum album) {
        if (album != null && !TextUtils.isEmpty(album.id)) {
            if (album.type == 2) {
                MediaChangeNotifier notifier = MediaChangeNotifier.getInstance();
                String albumId = album.id;
                synchronized (notifier) {
                    if (albumId != null) {
                        notifier.folderAlbumCache.remove(albumId);
                    }
                }
            } else {
                MediaChangeNotifier notifier = MediaChangeNotifier.getInstance();
                String albumId = album.id;
                synchronized (notifier) {
                    if (albumId != null) {
                        notifier.albumCache.remove(albumId);
                    }
                }
            }
        }
    }

    /**
     * Returns the item in the form the album would hold, or null if it does not belong to the
     * album. Types 2 and 6 are checked on disk: type 6 needs a type-6 item, and type 2 needs a
     * type-2 item whose parent folder equals album.path. For example, album path /sdcard/DCIM and
     * item /sdcard/DCIM/a.jpg match, and then the file must exist as a regular file. Other albums
     * resolve the item through MediaStoreQuery first.
     */
    public static MediaItem2 resolveMediaForAlbum(GalleryAlbum album, MediaItem2 media) {
        if (album != null && !TextUtils.isEmpty(media.path)) {
            if (album.type == 2 || album.type == 6) {
                File file = new File(media.path);
                if (album.type == 6) {
                    if (media.type != 6) {
                        return null;
                    }
                } else if (media.type != 2 || !TextUtils.equals(file.getParent(), album.path)) {
                    return null;
                }
                if (file.isFile()) {
                    return media;
                }
                return null;
            } else {
                MediaItem2 resolved = MediaStoreQuery.instance.resolveItem(media);
                if (resolved != null) {
                    // Favorites require a row in favoriteTb for the resolved id and path, and the
                    // returned item is retyped to 3. Timeline and picture albums accept any
                    // resolved item, the video album accepts only mediaType 2, and other albums
                    // accept an item whose album id matches the album id or is listed in albumIds.
                    if ("favoriteID".equals(album.id)) {
                        if (MediaDatabaseHelper.instance.isAlbumCoverPresent("favoriteTb", resolved.id, resolved.path)) {
                            resolved.type = 3;
                            return resolved;
                        }
                        return null;
                    }
                    if ("timelineID".equals(album.id) ||
                            "albumPictureID".equals(album.id) || ("videoID".equals(album.id) && resolved.mediaType == 2) ||
                            TextUtils.equals(album.id, resolved.albumId) ||
                            (album.albumIds != null && album.albumIds.contains(resolved.albumId))) {
                        return resolved;
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Undoes whatever a transition left on a view: it cancels running animations and restores full
     * alpha, visibility, unit scale, zero translation and rotation, and no clip bounds. The
     * animation matrix is cleared only on API 29 and later.
     */
    public static void resetViewState(View view) {
        view.clearAnimation();
        view.animate().cancel();
        view.setAlpha(1f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompatHelper.clearAnimationMatrix(view);
        }
        view.setVisibility(View.VISIBLE);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
        view.setClipBounds(null);
    }

    /**
     * Returns true only when the activity is non-null, some activity resolves the intent, and
     * startActivity does not throw. Every other case returns false, so callers must handle the
     * false result.
     */
    public static boolean startActivitySafely(BaseActivity activity, Intent intent) {
        if (activity != null) {
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                return false;
            }
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException exception) {
                return false;
            } catch (RuntimeException exception) {
                return false;
            }
        }
        return false;
    }

    /**
     * Lists are equal when they have the same size and each pair of items is either the same
     * reference or isSameContent. Two nulls at the same index count as equal. Every item must be a
     * MediaItem2 or null, or the cast throws.
     */
    public static boolean isSameMediaList(ArrayList<?> left, ArrayList<?> right) {
        if (left.size() != right.size()) {
            return false;
        }
        for (int index = 0; index < left.size(); ++index) {
            MediaItem2 leftItem = (MediaItem2) left.get(index);
            MediaItem2 rightItem = (MediaItem2) right.get(index);
            if (leftItem != rightItem) {
                if (leftItem == null || !leftItem.isSameContent(rightItem)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A MergedList is returned as it is, without filtering, through an unchecked cast. Any other
     * list is copied into a new list that keeps only its MediaItem2 entries, and a null source
     * gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<MediaItem2> filterMediaItems(ArrayList<?> source) {
        if (source instanceof MergedList) {
            return (ArrayList<MediaItem2>) source;
        }
        ArrayList<MediaItem2> result = new ArrayList<>();
        if (source != null) {
            for (Object item : source) {
                if (item instanceof MediaItem2) {
                    result.add((MediaItem2) item);
                }
            }
        }
        return result;
    }

    /**
     * Ends every shared-element transition step. It bumps the generation, removes the pre-draw
     * listener and both timers, detaches the end listener and drops the helper. restoreTarget also
     * resets the helper's grid cell to its normal look. The adapter's transitionTargetId is kept
     * while enterIntent is pending, because bindMediaList still needs that target.
     */
    public final void clearTransitionState(boolean restoreTarget) {
        ++transitionGeneration;
        removePreDrawListener();
        mainHandler.removeCallbacks(postponedEnterTask);
        mainHandler.removeCallbacks(enterTimeoutTask);
        if (enterTransition != null) {
            enterTransition.removeListener(transitionEndListener);
            enterTransition = null;
            transitionEndListener = null;
        }
        SharedElementHelper helper = sharedElementCallback;
        sharedElementCallback = null;
        if ((mediaAdapter != null) && (enterIntent == null)) {
            mediaAdapter.transitionTargetId = null;
        }
        if (helper != null) {
            setEnterSharedElementCallback((SharedElementCallback) null);
            setExitSharedElementCallback((SharedElementCallback) null);
            // The cell gets CENTER_CROP and its transition name set back to the media id, so the
            // grid shows it as before. If the drawable was lost, the holder is bound again so the
            // cell is not left blank.
            if (restoreTarget) {
                MediaAlbumAdapter.MediaViewHolder target = helper.boundHolder;
                if (helper.isHolderFor(target)) {
                    resetViewState(target.container);
                    ImageView image = (ImageView) target.container.findViewById(R.id.ivMedia);
                    if (image != null) {
                        resetViewState(image);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.jumpDrawablesToCurrentState();
                        image.setTransitionName(target.media.id);
                        if (image.getDrawable() == null) {
                            target.bind(target.media);
                        }
                    }
                }
            }
        }
        if (isAnimatorReplaced) {
            isAnimatorReplaced = false;
            if (mRecyclerView != null) mRecyclerView.setItemAnimator(savedItemAnimator);
            savedItemAnimator = null;
        }
        // Called after all the transition fields are cleared, so the adapter can animate again
        // once the other conditions allow it.
        updateAdapterState();
        // A finishAfterTransition call deferred by an in-progress enter resumes here through the
        // variant-0 task, but only after nothing is left waiting.
        if (isExitPending && !isWaitingEnter && sharedElementCallback == null) {
            isExitPending = false;
            mainHandler.post(new DelayedTransitionTask(this, (byte) 0));
        }
    }

    /**
     * Action 2 transfers the selected items into the album, and actions 1, 7 and 8 go to
     * overridable hooks. Any other code is ignored.
     */
    public final void handlePickerAction(GalleryAlbum album, int action) {
        if (action == 2) {
            startAlbumAction(album);
        } else if (action == 1) {
            onPickerAction1(album);
        } else if (action == 7) {
            onPickerAction7(album);
        } else if (action == 8) {
            onPickerAction8(album);
        }
    }

    /**
     * Empty hooks for picker actions 1, 7 and 8; subclasses override the ones they support.
     */
    public void onPickerAction1(GalleryAlbum album) {
    }

    public void onPickerAction7(GalleryAlbum album) {
    }

    public void onPickerAction8(GalleryAlbum album) {
    }

    /**
     * Hands the selectedItems map with the target album's name and path to MediaUtils2, using mode
     * 1. AlbumTransferCallback receives the outcome together with this activity and the album.
     */
    public void startAlbumAction(GalleryAlbum album) {
        MediaUtils2.getInstance().transferItems(hostActivity, 1, selectedItems, album.name, album.path, new AlbumTransferCallback(this, album));
    }

    /**
     * Passing 0 for both animations turns off the default window animation; onCreate calls this
     * before anything else.
     */
    @Override
    public final void applyFadeTransition() {
        overridePendingTransition(0, 0);
    }

    /**
     * Returns the holder at that adapter position only if it is laid out and the helper accepts it
     * as its target. It returns null for a position that is off screen or bound to other media.
     */
    public final MediaAlbumAdapter.MediaViewHolder findMediaHolder(int adapterPosition, SharedElementHelper helper) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(adapterPosition);
        if (holder instanceof MediaAlbumAdapter.MediaViewHolder) {
            MediaAlbumAdapter.MediaViewHolder target = (MediaAlbumAdapter.MediaViewHolder) holder;
            if (helper.isHolderFor(target)) {
                return target;
            }
        }
        return null;
    }

    @Override
    public final int getContentLayout() {
        return R.layout.detail_album_activity;
    }

    /**
     * Finishes the activity when extra_album is missing or cannot be read, so every later step may
     * assume currentAlbum is non-null. The adapter is created before the view model observer,
     * because the observer's updates need an adapter. transitionTargetId is taken from enterIntent
     * only when the activity was started from the pager and onCreate stored a pending enter.
     */
    @Override
    public void initView() {
        super.initView();
        mTvToolbar.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.toolbarTextSizeNormal));
        mActionToolbar.setOnMenuItemClickListener(this);
        Intent intent = getIntent();
        if (!intent.hasExtra("extra_album")) {
            finish();
            return;
        }
        currentAlbum = intent.getExtras().getParcelable("extra_album");
        if (currentAlbum == null) {
            finish();
            return;
        }
        transitionX = intent.getExtras().getInt("extra_transition_x");
        transitionY = intent.getExtras().getInt("extra_transition_y");
        getResources().getConfiguration();
        gridLayoutManager = new CustomGridLayoutManager(getColumnCount());
        gridLayoutManager.setSpanSizeLookup(new RecyclerSpanSizeLookup(this, 0));
        scaleDetector = new ScaleGestureDetector(this, this);
        mRecyclerView.setOnTouchListener(new ActivityTouchListener(this, (byte) 0));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mediaAdapter = createAdapter();
        updateAdapterState();
        // Marks the cell the pager will return to before any data arrives, so the adapter can
        // treat that cell specially when it is bound.
        if (isStartedFromPager() && (enterIntent != null)) {
            mediaAdapter.transitionTargetId = enterIntent.getStringExtra("extra_id_selected");
        }
        // ViewModelProvider's default key; it refuses local and anonymous classes.
        viewModel = new ViewModelProvider(this).get(AlbumViewModel.class);
        viewModel.mediaList.observe(this, new DetailObserver(this, (byte) 3));
        getResources().getConfiguration();
        mediaAdapter.columnCount = getColumnCount();
        mediaAdapter.selectedItems = selectedItems;
        mRecyclerView.addOnScrollListener(new AlbumScrollListener(this));
        mRecyclerView.setAdapter(mediaAdapter);
    }

    /**
     * With restore, the grid animates back to unit scale over 120 ms, as at the end of a pinch.
     * Without it, the grid snaps to unit scale at once, as after a column change mid-gesture, so
     * the new layout is not drawn scaled.
     */
    public final void animateRecyclerScale(boolean restore) {
        if (mRecyclerView == null) {
            return;
        }
        if (restore) {
            mRecyclerView.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(120)
                    .start();
        } else {
            mRecyclerView.setScaleX(1f);
            mRecyclerView.setScaleY(1f);
        }
    }

    /**
     * The loading view appears only when the adapter has no items; a grid that is already filled
     * keeps showing.
     */
    @Override
    public final void onStart2() {
        if (mediaAdapter != null && (mediaAdapter.items == null || mediaAdapter.items.size() == 0)) {
            mViewLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears any earlier transition state first, so no timer or listener from a previous enter
     * survives. It then postpones the window's enter and schedules a 350 ms fallback. If
     * postponing throws, isWaitingEnter goes back to false, so startEnterTransition returns at
     * once.
     */
    public final void postponeEnterTransition2() {
        clearTransitionState(false);
        isWaitingEnter = true;
        enterSharedStage = "waiting_for_media";
        try {
            postponeEnterTransition();
            mainHandler.postDelayed(postponedEnterTask, ALBUM_REFRESH_TIMEOUT_MS);
        } catch (RuntimeException exception) {
            isWaitingEnter = false;
            logAlbumState();
        }
    }

    /**
     * Acts only once per postpone: the guard returns when nothing is waiting or the activity is
     * finishing or destroyed. It clears the wait flag before starting and removes the fallback
     * timer. While a helper is installed, it arms a 750 ms timeout. Exceptions from the framework
     * are caught, so a failed start cannot crash the activity.
     */
    public final void startEnterTransition() {
        if (!isWaitingEnter || isFinishing() || isDestroyed()) {
            return;
        }
        isWaitingEnter = false;
        removePreDrawListener();
        updateAdapterState();
        mainHandler.removeCallbacks(postponedEnterTask);
        if (sharedElementCallback != null) {
            mainHandler.postDelayed(enterTimeoutTask, ENTER_TRANSITION_TIMEOUT_MS);
        }
        try {
            startPostponedEnterTransition();
        } catch (NullPointerException exception) {
            logAlbumState();
        } catch (RuntimeException exception) {
            logAlbumState();
        }
        if (isExitPending && !isWaitingEnter && sharedElementCallback == null) {
            isExitPending = false;
            mainHandler.post(new DelayedTransitionTask(this, (byte) 0));
        }
    }

    /**
     * A non-empty cached list for the album is shown right away. When started from the pager with
     * a pending enter, the list is bound directly, so the target cell can be resolved in the same
     * pass. Otherwise the list goes out through the view model's LiveData. An empty or missing
     * cache triggers a full reload.
     */
    @Override
    public final void onAfterCreate() {
        if (currentAlbum != null) {
            ArrayList<MediaItem2> medias = viewModel.albumStore.getCached(currentAlbum);
            if ((medias != null) && (medias.size() > 0)) {
                logAlbumState();
                medias.size();
                if (isStartedFromPager() && (enterIntent != null)) {
                    bindMediaList(medias);
                } else {
                    viewModel.mediaList.setValue(viewModel.albumStore.getCached(currentAlbum));
                }
            } else {
                logAlbumState();
                reloadAlbum();
            }
        } else {
            finish();
        }
    }

    /**
     * Brings the returning item's cell into view and hands it to the shared-element enter. A
     * negative position means the item is not in the grid, so the data is refreshed and the enter
     * starts without a target. The media index is turned into an adapter position with
     * adjustPositionAfterAd before it is used with the RecyclerView.
     */
    public final void scrollToSharedTarget(Intent intent, int targetPosition, SharedElementHelper helper) {
        if (targetPosition < 0) {
            TraceLogger.begin("grid skipped reason=media_not_found");
            notifyDataChanged();
            startEnterTransition();
            return;
        }
        helper.waitingForUpdate = false;
        String transitionName = helper.transitionName;
        final int recyclerPosition = mediaAdapter.adjustPositionAfterAd(targetPosition);
        // Pull-dismiss returns from the pager do not count, because isStartedFromPager marks a
        // different flow.
        boolean pullDismiss = intent.getBooleanExtra("app.zenrodor.extra.PULL_DISMISS", false) && !intent.hasExtra("extra_start_from_pager");
        // The item animator is removed once per transition, so change animations cannot move the
        // target cell while it is measured. clearTransitionState restores it.
        if (!isAnimatorReplaced) {
            isAnimatorReplaced = true;
            mRecyclerView.stopScroll();
            savedItemAnimator = mRecyclerView.getItemAnimator();
            mRecyclerView.setItemAnimator(null);
        }
        mediaAdapter.transitionTargetId = transitionName;
        MediaAlbumAdapter.MediaViewHolder target = findMediaHolder(recyclerPosition, helper);
        boolean targetVisible = pullDismiss && (target != null) && isViewFullyVisible(target.ivMedia);
        // Fast path: when the cell is fully visible, no adapter update is pending and its
        // thumbnail is ready, the enter starts now, without waiting for a frame.
        if (targetVisible && !mRecyclerView.hasPendingAdapterUpdates() && tryStartSharedThumbnail(target, helper)) {
            return;
        }
        // Scrolls only when the cell is not fully visible, with an offset that places it just
        // under the toolbar.
        if (!targetVisible) {
            if (gridLayoutManager != null) {
                gridLayoutManager.scrollToPositionWithOffset(recyclerPosition, getScrollOffset());
            } else {
                mRecyclerView.scrollToPosition(recyclerPosition);
            }
        }
        // The pre-draw listener finishes the work after the next layout, once the scrolled cell
        // exists. postInvalidateOnAnimation makes sure a frame is drawn, so the listener gets a
        // callback.
        removePreDrawListener();
        preDrawListener = new ScrollToMediaPreDrawListener(this, recyclerPosition, targetVisible, helper, transitionName);
        mRecyclerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        mRecyclerView.postInvalidateOnAnimation();
    }

    /**
     * Offset for scrollToPositionWithOffset that puts the item just below the toolbar; 0 when the
     * top padding already clears it.
     */
    public final int getScrollOffset() {
        if ((mViewToolbar == null) || (mRecyclerView == null)) {
            return 0;
        }
        // For example, a toolbar bottom of 168 px with top padding of 56 px gives an offset of 112
        // px, while padding of 200 px gives 0.
        return Math.max(0, mViewToolbar.getBottom() - mRecyclerView.getPaddingTop());
    }

    /**
     * Starts a load keyed dataChanged_ plus the album id, with flags 4, and passes this activity
     * as the ResultsListener, whose callback is onResults.
     */
    public void notifyDataChanged() {
        MediaLoadListener.instance.load("dataChanged_" + currentAlbum.id, currentAlbum, 0, 4, this);
    }

    /**
     * Builds the helper from the selected id and the source drawable size; missing size extras
     * become 0. The exit callback is always set. The enter callback and the enter transition are
     * used only when the activity was started from the main screen; otherwise the reenter
     * transition is watched. A TransitionEndListener is attached only when the window has such a
     * transition.
     */
    public final SharedElementHelper setupSharedElements(Intent intent) {
        SharedElementHelper helper = new SharedElementHelper(this,
                intent.getStringExtra("extra_id_selected"),
                intent.getIntExtra("source_drawable_width", 0),
                intent.getIntExtra("source_drawable_height", 0));
        sharedElementCallback = helper;
        setExitSharedElementCallback(helper);
        if (intent.hasExtra("extra_start_from_main")) {
            setEnterSharedElementCallback(helper);
            enterTransition = getWindow().getSharedElementEnterTransition();
        } else {
            enterTransition = getWindow().getSharedElementReenterTransition();
        }
        if (enterTransition == null) {
            return helper;
        }
        transitionEndListener = new TransitionEndListener(this, helper);
        enterTransition.addListener(transitionEndListener);
        return helper;
    }

    /**
     * A reveal from a grid cell needs the tap coordinates and must not already be running. Starts
     * from the pager or the main screen never reveal.
     */
    public boolean canAnimateFromGrid() {
        return !isRevealing && !isStartedFromPager() && !getIntent().hasExtra("extra_start_from_main") && getIntent().hasExtra("extra_transition_x") && getIntent().hasExtra("extra_transition_y");
    }

    public final boolean isStartedFromPager() {
        return getIntent().hasExtra("extra_start_from_pager");
    }

    /**
     * True only when the image's on-screen rectangle matches its full size and overlaps neither
     * the toolbar nor the navigation bar. For example, an image whose top is at 100 px under a
     * toolbar ending at 150 px returns false.
     */
    public final boolean isViewFullyVisible(AppCompatImageView image) {
        Rect visible = new Rect();
        if ((image != null) && image.getGlobalVisibleRect(visible) && (visible.height() == image.getHeight()) && (visible.width() == image.getWidth())) {
            Rect bars = new Rect();
            if ((mViewToolbar != null) && mViewToolbar.getGlobalVisibleRect(bars) && (visible.top < bars.bottom)) {
                return false;
            }
            if ((mNavigationBar != null) && mNavigationBar.getGlobalVisibleRect(bars) && (visible.bottom > bars.top)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Removing a listener from a ViewTreeObserver that is no longer alive throws, hence the
     * isAlive check. The field is cleared either way, so a later call does nothing.
     */
    public final void removePreDrawListener() {
        if (preDrawListener != null) {
            ViewTreeObserver observer = mRecyclerView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(preDrawListener);
            }
            preDrawListener = null;
        }
    }

    /**
     * When the activity was started from the pager, back finishes it directly instead of falling
     * through to the default handling.
     */
    @Override
    public boolean handleBackPressed() {
        if (super.handleBackPressed()) {
            return true;
        }
        if (isStartedFromPager()) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * position is a media index, not an adapter position; onItemClick has already checked that the
     * entry is a MediaItem2.
     */
    public void openMediaPager(int position, View clickedView) {
        MediaItem2 item = (MediaItem2) mediaAdapter.items.get(position);
        BaseImagePagerActivity.openPager(this, clickedView, currentAlbum, item, false, mediaAdapter.calculateThumbnailSize(item));
    }

    /**
     * isResumed stays false when the activity is already finishing, so adapter animation does not
     * restart during teardown.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = !isFinishing();
        if (mediaAdapter != null) {
            mediaAdapter.onAdStateChanged();
        }
        updateAdapterState();
    }

    /**
     * isResumed is cleared before super.onPause, so the adapter stops animating before the
     * activity pauses.
     */
    @Override
    public final void onPause() {
        isResumed = false;
        updateAdapterState();
        super.onPause();
    }

    /**
     * Leaving the foreground cancels a deferred exit and drops the pending enter intent. Calling
     * startEnterTransition after the clear releases any window that is still postponed, so it
     * cannot stay hidden.
     */
    @Override
    public final void onStop() {
        if (isExitPending) {
            TraceLogger.begin("album_detail request canceled reason=background");
        }
        isExitPending = false;
        enterIntent = null;
        clearTransitionState(false);
        startEnterTransition();
        super.onStop();
    }

    /**
     * Overridable factory that builds the adapter with the current album, configuration and column
     * count; initView calls it.
     */
    public MediaAlbumAdapter createAdapter() {
        Configuration configuration = getResources().getConfiguration();
        return new MediaAlbumAdapter(hostActivity, glideRequestManager, currentAlbum, configuration, getColumnCount(), false, this);
    }

    /**
     * The adapter and its active ad holder animate only when the activity is resumed, not in
     * action mode, not revealing, and not in any stage of a shared-element enter. Every change to
     * one of these inputs should be followed by a call here.
     */
    public final void updateAdapterState() {
        if (mediaAdapter != null) {
            boolean enabled = isResumed && !actionMode && !isAwaitingLayout && !isWaitingEnter && (enterIntent == null) && (sharedElementCallback == null);
            mediaAdapter.animateFlag = enabled;
            AdViewHolder session = mediaAdapter.activeHolder;
            if (session != null) {
                session.animate = enabled;
                session.refresh();
            }
        }
    }

    /**
     * Sets the stage label before checking, so a failed attempt leaves thumbnail_not_ready behind.
     * A ready thumbnail gets the helper's transition name, so the framework can match it with the
     * pager's element, and becomes the helper's bound holder before the enter starts.
     */
    public final boolean tryStartSharedThumbnail(MediaAlbumAdapter.MediaViewHolder target, SharedElementHelper helper) {
        enterSharedStage = "thumbnail_not_ready";
        AppCompatImageView image = target.ivMedia;
        if (target.isLoaded && ViewChecks.isImageReady(image)) {
            target.container.clearAnimation();
            image.clearAnimation();
            image.jumpDrawablesToCurrentState();
            image.setTransitionName(helper.transitionName);
            helper.boundHolder = target;
            TraceLogger.begin("grid thumbnail ready");
            startEnterTransition();
            return true;
        }
        return false;
    }

    /**
     * Postpones the window before super.onActivityReenter, so the grid can find the target before
     * the transition runs. A result without extra_id_selected reloads from the cache and starts
     * the enter without a target. Any runtime failure drops the pending state and starts the enter
     * anyway.
     */
    @Override
    public final void onActivityReenter(int resultCode, Intent intent) {
        postponeEnterTransition2();
        super.onActivityReenter(resultCode, intent);
        updateAdapterState();
        try {
            if ((intent != null) && intent.hasExtra("extra_id_selected")) {
                handleReenterResult(intent);
            } else {
                TraceLogger.begin("grid result missing");
                onAfterCreate();
                startEnterTransition();
            }
        } catch (RuntimeException exception) {
            enterIntent = null;
            clearTransitionState(false);
            startEnterTransition();
        }
    }

    /**
     * Request 103 stores the album and action picked on success and runs them. Request 110 replays
     * the stored pair whatever its result code, provided a pick happened earlier.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                pickedAlbum = (GalleryAlbum) data.getParcelableExtra("extra_album");
                pickerAction = data.getIntExtra("extra_action_picker", 0);
                handlePickerAction(pickedAlbum, pickerAction);
            }
        } else if (requestCode == 110) {
            if (pickedAlbum != null) {
                handlePickerAction(pickedAlbum, pickerAction);
            }
        }
    }

    /**
     * Item width is the screen width divided by the column count, with a minimum of 1; for
     * example, 1080 px over 3 columns gives 360 px. The full rebind then applies the new size to
     * every cell.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (mediaAdapter != null) {
            mediaAdapter.columnCount = getColumnCount();
            gridLayoutManager.setSpanCount(getColumnCount());
            int columns = mediaAdapter.columnCount;
            mediaAdapter.itemWidth = Math.max(1, SettingsUtil.getScreenWidthPx(mediaAdapter.activity, configuration) / columns);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared-element setup runs only on a fresh start from the main screen with the SHARED_ELEMENT
     * flag, not on recreation. All window transitions are set before super.onCreate. Starts from
     * the pager or from an album-list thumbnail use thumb_transition, and all others use
     * image_shared_element_transition.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        applyFadeTransition();
        if ((savedInstanceState == null) && getIntent().hasExtra("extra_start_from_main") && getIntent().getBooleanExtra("app.zenrodor.extra.SHARED_ELEMENT", false)) {
            postponeEnterTransition2();
            getIntent();
            int transitionRes = !isStartedFromPager() && !getIntent().getBooleanExtra("app.zenrodor.extra.ALBUM_LIST_THUMBNAIL", false)
                    ? R.transition.image_shared_element_transition
                    : R.transition.thumb_transition;
            Transition transition = TransitionInflater.from(this).inflateTransition(transitionRes);
            String fromId = null;
            if (getIntent().getBooleanExtra("app.zenrodor.extra.ALBUM_LIST_THUMBNAIL", false)) {
                fromId = getIntent().getStringExtra("extra_id_selected");
            }
            // For an album-list thumbnail with a selected id, the enter transition is a set: a
            // clone of the base transition plus a ScaleTransition that targets only that id. The
            // plain base transition is kept for the return.
            if (!TextUtils.isEmpty(fromId)) {
                Transition selectedTransition = new ScaleTransition(false, new TrueBooleanSupplier());
                selectedTransition.addTarget(fromId);
                selectedTransition.setDuration(getResources().getInteger(R.integer.transaction_duration));
                getWindow().setSharedElementEnterTransition(new TransitionSet().addTransition(transition.clone()).addTransition(selectedTransition));
                getWindow().setSharedElementReturnTransition(transition);
            } else {
                getWindow().setSharedElementEnterTransition(transition);
            }
            getWindow().setSharedElementExitTransition(transition);
            enterIntent = getIntent();
            setupSharedElements(enterIntent);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Clears the transition state before the ad holder is released. The holder is detached,
     * unregistered, released and dropped from the adapter, so it cannot refresh after the activity
     * is gone.
     */
    @Override
    public void onDestroy() {
        clearTransitionState(false);
        if (mediaAdapter != null) {
            AdViewHolder session = mediaAdapter.activeHolder;
            if (session != null) {
                session.attached = false;
                AdViewHolder.observers.unregister(session.observer);
                session.refresh();
                Handler handler = session.handler;
                Runnable finalizeTask = session.releaseTask;
                handler.removeCallbacks(finalizeTask);
                handler.postDelayed(finalizeTask, 750L);
                handler.removeCallbacks(finalizeTask);
                session.loadState = 0;
                session.release();
                mediaAdapter.activeHolder = null;
            }
        }
        isAwaitingLayout = false;
        super.onDestroy();
    }

    @Override
    public final boolean isNavigationBarStyled() {
        return true;
    }

    @Override
    public final boolean isMainScreen() {
        return false;
    }

    /**
     * Replaces the adapter data, then handles a pending enter once. With more than one item, the
     * target cell is resolved through handleReenterResult; with one item or none, the enter starts
     * at once. enterIntent is cleared afterwards, so a later bind does not repeat this.
     */
    public final void bindMediaList(ArrayList<MediaItem2> album) {
        logAlbumState();
        album.size();
        if (mediaAdapter != null) {
            mediaAdapter.getItemCount();
        }
        mediaAdapter.setData(album);
        boolean hasPendingEnter = (enterIntent != null);
        if (enterIntent != null) {
            if (hasMultipleMedia()) {
                logAlbumState();
                handleReenterResult(enterIntent);
            } else {
                logAlbumState();
                startEnterTransition();
            }
            enterIntent = null;
        }
        // Without a pending enter, an eligible launch starts the reveal. isRevealing blocks a
        // second reveal, and isAwaitingLayout keeps animation off until it is cleared.
        if (!hasPendingEnter) {
            boolean animate = canAnimateFromGrid();
            logAlbumState();
            isStartedFromPager();
            getIntent().hasExtra("extra_start_from_main");
            getIntent().hasExtra("extra_transition_x");
            getIntent().hasExtra("extra_transition_y");
            if (mediaAdapter != null) {
                mediaAdapter.getItemCount();
            }
            if (mRecyclerView != null) {
                mRecyclerView.getChildCount();
            }
            if (animate) {
                isRevealing = true;
                isAwaitingLayout = true;
                updateAdapterState();
                // The runnable is posted 1000 ms later on the root view. isAwaitingLayout keeps
                // playback disabled through updateAdapterState until it is cleared.
                mRootView.postDelayed(new WorkerRunnable(this, (byte) 3), 1_000);
                mRecyclerView.addOnLayoutChangeListener(new AlbumLayoutChangeListener(this));
            }
        }
        updateAdapterState();
    }

    /**
     * Counts every adapter entry, so non-media entries count as well.
     */
    public final boolean hasMultipleMedia() {
        return mediaAdapter.items.size() > 1;
    }

    /**
     * Reuses the installed helper or builds one from the result. If the pager returned an updated
     * item for the selected id that is not in the grid, or differs from the grid's copy, the
     * thumbnail is refreshed off the main thread with the current generation. Otherwise the grid
     * scrolls straight to the index; for example, index -1 with no updated item goes to the
     * media-not-found branch.
     */
    public final void handleReenterResult(Intent intent) {
        String selectedId = intent.getStringExtra("extra_id_selected");
        SharedElementHelper helper = sharedElementCallback != null ? sharedElementCallback : setupSharedElements(intent);
        int index = indexOfMedia(selectedId);
        MediaItem2 updatedMedia = (MediaItem2) intent.getParcelableExtra("extra_media");
        boolean hasUpdatedMedia = (updatedMedia != null) && TextUtils.equals(selectedId, updatedMedia.id) &&
                ((index < 0) || !updatedMedia.isSameContent((MediaItem2) mediaAdapter.items.get(index)));
        if (hasUpdatedMedia) {
            helper.waitingForUpdate = true;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new SharedThumbnailTask(this, currentAlbum, updatedMedia, transitionGeneration, helper, intent));
        } else {
            scrollToSharedTarget(intent, index, helper);
        }
    }

    /**
     * Returns the index of the first MediaItem2 whose id equals mediaId, skipping other entries,
     * or -1. A null mediaId never matches.
     */
    public final int indexOfMedia(String mediaId) {
        if (mediaAdapter.items != null) {
            for (int index = 0; index < mediaAdapter.items.size(); ++index) {
                if (((mediaAdapter.items.get(index) instanceof MediaItem2) && ((MediaItem2) mediaAdapter.items.get(index)).id.equals(mediaId))) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Returns a new list, so callers can change it without touching the adapter.
     */
    public final ArrayList<MediaItem2> getMediaItems() {
        ArrayList<MediaItem2> result = new ArrayList<>();
        if (mediaAdapter != null && mediaAdapter.items != null) {
            for (Object object : mediaAdapter.items) {
                if (object instanceof MediaItem2) {
                    result.add((MediaItem2) object);
                }
            }
        }
        return result;
    }

    @Override
    public final void onDataChanged() {
        mediaAdapter.notifyDataSetChanged();
    }

    public final void logAlbumState() {
        if (currentAlbum == null) {
            return;
        }
        // Reads the album's id, name and type without using them.
        AlbumItem2 album = currentAlbum;
        String albumId = album.id;
        String albumName = album.name;
        int albumType = album.type;
    }

    /**
     * Overridable; the default reload passes flags 4, the same flags notifyDataChanged uses.
     */
    public void reloadAlbum() {
        reloadFullAlbum(4);
    }

    /**
     * Each reload takes a new id from reloadCounter and hands it to its AlbumLoadCallback. The
     * album's cache entry is dropped before the load starts, so the cache cannot hold the old list
     * while the load runs.
     */
    public final void reloadFullAlbum(int flags) {
        final int reloadId = ++reloadCounter;
        clearAlbumCache(currentAlbum);
        logAlbumState();
        logAlbumState();
        MediaLoadListener.instance.load("detail_full_" + currentAlbum.id, currentAlbum, 0, flags, new AlbumLoadCallback(this, reloadId));
    }

    /**
     * Hides the loading view for any result. A non-empty list replaces the album's cache entry and
     * is published through the LiveData. An empty list clears the cache and shows the empty view.
     * Refreshing stops in both cases.
     */
    @Override
    public final void onResults(ArrayList items) {
        mViewLoading.setVisibility(View.GONE);
        ArrayList<MediaItem2> medias = filterMediaItems(items);
        int count = medias.size();
        if (count > 0) {
            clearAlbumCache(currentAlbum);
            viewModel.albumStore.putList(currentAlbum, medias);
            viewModel.mediaList.setValue(medias);
            hideEmptyView();
        } else {
            clearAlbumCache(currentAlbum);
            showEmptyView();
        }
        stopRefreshing();
    }

    /**
     * Binds an empty list first, so the grid clears and any pending enter is resolved before the
     * empty view shows.
     */
    @Override
    public final void showEmptyView() {
        bindMediaList(new ArrayList<>());
        super.showEmptyView();
    }

    /**
     * Delivered on the main thread by EventBus, so the adapter can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAlbumBannerEligibility(AlbumBannerEvent message) {
        if (mediaAdapter != null) {
            mediaAdapter.onAdStateChanged();
        }
    }

    /**
     * Toggles the pressed item's selection before action mode turns on, so the title and menu show
     * at least that item.
     */
    @Override
    public void onItemLongClick(int position, View view) {
        setDecorationOffset(position);
        onFastScrollChanged(position);
        setActionMode(true);
    }

    /**
     * Converts the adapter position to a media index and ignores positions outside the list or
     * entries that are not media. In action mode, a tap opens the pager only while
     * loadingInProgress and the tap is not on a selection icon; any other tap toggles selection.
     */
    @Override
    public void onItemClick(int position, View view) {
        int mediaIndex = mediaAdapter.toMediaIndex(position);
        if ((mediaIndex >= 0) && (mediaIndex < mediaAdapter.items.size()) && (mediaAdapter.items.get(mediaIndex) instanceof MediaItem2)) {
            if (actionMode) {
                if (mediaAdapter.loadingInProgress && (view.getId() != R.id.ivLargeSelect) && (view.getId() != R.id.ivSelectedCheck)) {
                    openMediaPager(mediaIndex, view);
                } else {
                    onFastScrollChanged(position);
                }
            } else {
                openMediaPager(mediaIndex, view);
            }
        }
    }

    @Override
    public void onRefreshRequested() {
        notifyDataChanged();
    }

    /**
     * Keeps the first visible item in place across the span change. For example, item 12 with top
     * 40 px and padding 8 px gives an offset of 32 px, and after the relayout item 12 is scrolled
     * back to 32 px below the padding. The new preference is stored before getColumnCount reads
     * it.
     */
    public final void changeColumnIndex(int preferredCount) {
        int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
        View firstView = gridLayoutManager.findViewByPosition(firstVisible);
        int offset = firstView == null ? 0 : (firstView.getTop() - mRecyclerView.getPaddingTop());
        MultiTypeHolder.altInstance.putInt(preferredCount, "key_pref_column_index");
        int columns = getColumnCount();
        ViewChecks.resetScroll(mRecyclerView);
        gridLayoutManager.setSpanCount(columns);
        mediaAdapter.onColumnsChanged(currentConfig, columns);
        if (firstVisible != -1) gridLayoutManager.scrollToPositionWithOffset(firstVisible, offset);
    }

    /**
     * Toggles selection of the entry at an adapter position. The list is read by media index, but
     * the change is reported by adapter position; entries that are out of range or not media are
     * ignored.
     */
    @Override
    public final void onFastScrollChanged(int position) {
        int mediaIndex = mediaAdapter.toMediaIndex(position);
        if ((mediaIndex < 0) || (mediaIndex >= mediaAdapter.items.size())) {
            return;
        }
        Object object = mediaAdapter.items.get(mediaIndex);
        if (!(object instanceof MediaItem2)) {
            return;
        }
        MediaItem2 item = (MediaItem2) object;
        if (selectedItems.containsKey(item.id)) {
            selectedItems.remove(item.id);
        } else selectedItems.put(item.id, item);
        mediaAdapter.notifyItemChanged(position);
        updateTitle();
    }

    /**
     * The action toolbar's title is the number of selected items.
     */
    public final void updateTitle() {
        mActionToolbar.setTitle("" + selectedItems.size());
        updateActionMenu();
    }

    /**
     * When leaving action mode, the adapter positions of the selected items are collected before
     * the selection is cleared, so those cells can be redrawn unselected. If loadingInProgress is
     * set, the whole list is reloaded instead, with mode 2 for the timeline and the saved sort
     * type otherwise. The field is assigned before updateAdapterState, which reads it, and
     * swipe-refresh stays off during action mode.
     */
    @Override
    public final void setActionMode(boolean actionMode) {
        mActionToolbar.setVisibility(actionMode ? View.VISIBLE : View.GONE);
        mToolbar.animate().alpha(actionMode ? 0.0f : 1.0f);
        if (!actionMode) {
            ArrayList<Integer> restoreIds = new ArrayList<>();
            if ((mediaAdapter != null) && (selectedItems.size() != 0) && (mediaAdapter.items != null)) {
                for (int mediaIndex = 0; mediaIndex < mediaAdapter.items.size(); ++mediaIndex) {
                    Object object = mediaAdapter.items.get(mediaIndex);
                    if (!(object instanceof MediaItem2)) {
                        continue;
                    }
                    MediaItem2 item = (MediaItem2) object;
                    if (selectedItems.containsKey(item.id)) {
                        restoreIds.add(mediaAdapter.adjustPositionAfterAd(mediaIndex));
                    }
                }
            }
            boolean restorePositions = (mediaAdapter != null) && mediaAdapter.loadingInProgress;
            selectedItems.clear();
            mActionToolbar.setTitle("");
            if (mediaAdapter != null) {
                if (restorePositions) {
                    if (mediaAdapter.loadingInProgress) {
                        int mode = mediaAdapter.isTimeline ? 2 : SettingsUtil.getMediaSortType();
                        mediaAdapter.reloadMedia(mode);
                    } else {
                        mediaAdapter.notifyDataSetChanged();
                    }
                    mediaAdapter.loadingInProgress = false;
                } else {
                    for (Integer position : restoreIds) {
                        if ((position != null) && (position >= 0) && (position < mediaAdapter.getItemCount())) {
                            mediaAdapter.notifyItemChanged(position);
                        }
                    }
                }
            }
            showToolbar();
        }
        this.actionMode = actionMode;
        updateAdapterState();
        if (actionModeCallback != null) {
            actionModeCallback.setEnabled(actionMode);
        }
        updateActionMenu();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(!this.actionMode);
        }
    }

    /**
     * Turns on action mode first, then selects every MediaItem2 by id and redraws the whole grid
     * once.
     */
    public final void selectAllMedia() {
        setActionMode(true);
        for (Object object : mediaAdapter.items) {
            if (object instanceof MediaItem2) {
                MediaItem2 item = (MediaItem2) object;
                selectedItems.put(item.id, item);
            }
        }
        onDataChanged();
        updateTitle();
    }

    /**
     * Overridable; by default the count comes from the stored setting.
     */
    public int getColumnCount() {
        return SettingsUtil.getColumnCount(this);
    }

    /**
     * The grid is scaled visually around the pinch focus and clamped to 0.9–1.1. A column step is
     * allowed only while no step has happened in this gesture and more than 160 ms have passed
     * since scaleEventTime, which starts at 0. As a result a gesture changes the column setting at
     * most once.
     */
    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        if (mRecyclerView != null && initialSpan > 0f) {
            float rawScale = initialSpan <= 0f ? 1f : (detector.getCurrentSpan() / initialSpan);
            float scale = Math.max(0.9f, Math.min(1.1f, rawScale));
            mRecyclerView.setPivotX(detector.getFocusX());
            mRecyclerView.setPivotY(detector.getFocusY());
            mRecyclerView.setScaleX(scale);
            mRecyclerView.setScaleY(scale);
        }
        if (!(scaleStepCount == 0 && (detector.getEventTime() - scaleEventTime) > 160)) {
            return true;
        }
        int current = SettingsUtil.getColumnIndex();
        // A span ratio below 0.86 moves index 1 to 2 or 2 to 3, and a ratio above 1.16 moves 3 to
        // 2 or 2 to 1. For example, a span falling from 400 to 340 gives 0.85 and moves index 1 to
        // 2. It returns false when no step is taken.
        float ratio = initialSpan <= 0f ? 1f : detector.getCurrentSpan() / initialSpan;
        if (ratio < 0.86f && (scaleDirection == 0 || scaleDirection == -1 || scaleStepCount == 0)) {
            if (current == 1) {
                changeColumnIndex(2);
                recordScaleStep(detector, -1);
                return true;
            } else if (current == 2) {
                changeColumnIndex(3);
                recordScaleStep(detector, -1);
                return true;
            }
        } else if (ratio > 1.16f && (scaleDirection == 0 || scaleDirection == 1 || scaleStepCount == 0)) {
            if (current == 3) {
                changeColumnIndex(2);
                recordScaleStep(detector, 1);
                return true;
            } else if (current == 2) {
                changeColumnIndex(1);
                recordScaleStep(detector, 1);
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the current span the new baseline and sets the direction only on the first step. It
     * snaps the grid back to unit scale, so the changed layout is not shown scaled.
     */
    public final void recordScaleStep(ScaleGestureDetector detector, int direction) {
        initialSpan = detector.getCurrentSpan();
        scaleEventTime = detector.getEventTime();
        if (scaleDirection == 0) scaleDirection = direction;
        ++scaleStepCount;
        animateRecyclerScale(false);
    }

    /**
     * Pull-to-refresh and grid scrolling are disabled for the whole pinch, and onScaleEnd turns
     * both back on. The counters reset, and any running scale animation is cancelled.
     */
    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        mSwipeRefreshLayout.setEnabled(false);
        gridLayoutManager.scrollingEnabled = false;
        initialSpan = detector.getCurrentSpan();
        scaleEventTime = 0L;
        scaleDirection = 0;
        scaleStepCount = 0;
        if (mRecyclerView != null) {
            mRecyclerView.animate().cancel();
        }
        return true;
    }

    /**
     * Restores pull-to-refresh and scrolling, then animates the grid back to unit scale.
     */
    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        mSwipeRefreshLayout.setEnabled(true);
        gridLayoutManager.scrollingEnabled = true;
        animateRecyclerScale(true);
    }

    /**
     * If this activity carries the handoff id currently recorded, the pager activity is finished
     * as well, as long as it is still alive. The static reference and id are cleared first, so
     * this happens once. A fade replaces the default close animation.
     */
    @Override
    public final void finish() {
        long startId = getIntent().getLongExtra("pager_handoff_id", 0);
        if ((startId != 0) && (startId == pagerHandoffId)) {
            Activity pagerActivity = (Activity) pagerActivityRef.get();
            pagerActivityRef.clear();
            pagerHandoffId = 0;
            if ((pagerActivity != null) && !pagerActivity.isFinishing() && !pagerActivity.isDestroyed()) {
                pagerActivity.finish();
            }
        }
        super.finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * From the pager, the activity simply finishes. For an album-list thumbnail, an enter still in
     * progress defers the exit through isExitPending. Otherwise the visible cell of the selected
     * item becomes the return target: a result with the id and a copy of the album is set, a
     * return transition is built from the exit transition, and the helper is installed as the
     * enter callback. Any check that fails only skips this preparation.
     */
    @Override
    public final void finishAfterTransition() {
        if (isStartedFromPager()) {
            finish();
            return;
        }
        if (getIntent().getBooleanExtra("app.zenrodor.extra.ALBUM_LIST_THUMBNAIL", false)) {
            if (isWaitingEnter || (sharedElementCallback != null)) {
                isExitPending = true;
                TraceLogger.begin("album_detail waits for enter");
                return;
            }
            String selectedId = getIntent().getStringExtra("extra_id_selected");
            if ((currentAlbum == null) || (mRecyclerView == null) || (mediaAdapter == null) || TextUtils.isEmpty(selectedId)) {
                TraceLogger.begin("source skipped reason=missing_result_data");
            } else {
                int mediaIndex = indexOfMedia(selectedId);
                if (mediaIndex < 0) {
                    TraceLogger.begin("source skipped reason=media_not_found");
                } else {
                    int adapterPosition = mediaAdapter.adjustPositionAfterAd(mediaIndex);
                    RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(adapterPosition);
                    SharedElementHelper helper = new SharedElementHelper(this, selectedId, 0, 0);
                    if (!(holder instanceof MediaAlbumAdapter.MediaViewHolder) || !helper.isHolderFor((MediaAlbumAdapter.MediaViewHolder) holder)) {
                        TraceLogger.begin("source skipped reason=holder_unavailable");
                    } else {
                        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.ivMedia);
                        if ((imageView == null) || (imageView.getDrawable() == null) || !imageView.getGlobalVisibleRect(new Rect())) {
                            TraceLogger.begin("source skipped reason=image_unavailable");
                        } else {
                            Intent result = new Intent().putExtra("extra_id_selected", selectedId).putExtra("extra_album", currentAlbum.copy());
                            Transition exitTransition = getWindow().getSharedElementExitTransition();
                            if (exitTransition != null) {
                                getWindow().setSharedElementReturnTransition(helper.createReturnTransition(exitTransition, selectedId, getResources().getInteger(R.integer.transaction_duration)));
                            }
                            TraceLogger.begin("source result ready type=album_detail");
                            setResult(Activity.RESULT_OK, result);
                            helper.boundHolder = (MediaAlbumAdapter.MediaViewHolder) holder;
                            setEnterSharedElementCallback(helper);
                        }
                    }
                }
            }
        }
        super.finishAfterTransition();
    }

    /**
     * Album-list thumbnail launches always go through finishAfterTransition, so the return
     * transition preparation above runs for them.
     */
    @Override
    public final void finishSmart() {
        if (getIntent().getBooleanExtra("app.zenrodor.extra.ALBUM_LIST_THUMBNAIL", false)) {
            finishAfterTransition();
            return;
        }
        super.finishSmart();
    }
}
