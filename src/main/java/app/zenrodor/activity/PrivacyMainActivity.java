/*
 * Runs the vault's main screen: a two-page ViewPager with the secure album grid on page 0 and,
 * when Drive backup is authorized and the entry-mode preference is not "menu", a Drive listing on
 * page 1. Album lists arrive from MediaLoadListener in onResults, which hands them to setAlbums,
 * then mainAdapter, then updateViewState. EventBus album events either mark ids in staleAlbumIds
 * or request a full reload, and both are held back while paused until onResume. Drive work runs as
 * cached tasks whose keys start with CLOUD_TASK_KEY, and onDestroy cancels them. Backup and
 * restore go through CloudTransferUtils, and the pending* fields carry their arguments across the
 * notification-permission and sign-in detours. currentTab, mRecyclerView and gridLayoutManager
 * only stay consistent when they change together through selectTab.
 */
package app.zenrodor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.zenrodor.R;
import app.zenrodor.callback.RecyclerSpanSizeLookup;
import app.zenrodor.callback.SortMenuListener;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.resource.CustomGridLayoutManager;
import app.zenrodor.view.FontTextView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityAction;
import unnamed.ActivityClickListener;
import unnamed.ActivityTask;
import unnamed.AlbumActionListener;
import unnamed.AlbumChangedEvent;
import unnamed.AlbumDeletedEvent;
import unnamed.ActionCallback2;
import unnamed.AlbumItem;
import unnamed.AlbumItem2;
import unnamed.MediaLoadListener;
import unnamed.AlbumPickerAdapter;
import unnamed.AlbumSelectionListener;
import unnamed.GalleryAlbum;
import unnamed.CloudBackupChangedEvent;
import unnamed.CloudBackupNotifier;
import unnamed.CloudDeleteTask;
import unnamed.CloudService;
import unnamed.CloudTransferUtils;
import unnamed.CommonUtils2;
import app.zenrodor.activity.CreateAlbumCallback;
import unnamed.CursorUtils2;
import unnamed.DialogHelper;
import unnamed.DriveBackup;
import unnamed.DriveBackupManager;
import unnamed.FileUtils;
import unnamed.ItemListener;
import unnamed.ItemOptionsClickListener;
import unnamed.ItemsListener;
import unnamed.MediaChangeNotifier;
import unnamed.MediaItem2;
import unnamed.MediaUtils2;
import unnamed.MultiTypeHolder;
import unnamed.ProtocolState;
import unnamed.QuotaException;
import unnamed.RenameAlbumCallback;
import unnamed.RequestEntry;
import unnamed.ResultsListener;
import unnamed.SecureAlbumAdapter;
import unnamed.SettingsUtil;
import unnamed.SyncTask;
import unnamed.TouchListener;
import unnamed.VariantHolder;

/**
 * Acts as the listener for album-load results, album and Drive item clicks, delete and move
 * results, pinch gestures and both toolbars, so most user and data events end up in this one
 * class.
 */
public class PrivacyMainActivity extends RecyclerViewActivity implements ResultsListener, AlbumActionListener,
        ItemListener, ItemsListener, ActionCallback2,
        ScaleGestureDetector.OnScaleGestureListener, AlbumSelectionListener, Toolbar.OnMenuItemClickListener {

    public static final String TAG = "PrivacyMainActivity";
    /**
     * Base key for the Drive tasks started here; "_refresh", "_delete" and "_delete_paths" are
     * appended to it, and onDestroy cancels the base key and each suffixed key.
     */
    public static final String CLOUD_TASK_KEY =
            PrivacyMainActivity.class.getName().concat("_cloud");
    /**
     * onActivityResult restores pendingRestoreItems into the chosen album when a result with this
     * code carries extra action 11.
     */
    private static final int REQ_CREATE_ALBUM = 103;
    /**
     * onActivityResult backs up the current selection into the returned album's path for results
     * with this code.
     */
    private static final int REQ_ALBUM_BACKUP = 113;

    /**
     * Falls back from the album name to the last segment of its path, so an unnamed album at
     * "/x/Trip" gives "Trip"; if both are empty the result is "". backupAllAlbums uses this as the
     * backup label.
     */
    public static String getDisplayName(GalleryAlbum album) {
        if (!TextUtils.isEmpty(album.name)) return album.name;
        if (!TextUtils.isEmpty(album.path)) return new File(album.path).getName();
        return "";
    }

    /**
     * Views bound from main_privacy_pager_activity by ButterKnife, so they are only usable after
     * the layout has been bound.
     */
    @BindView(R.id.mainPager) ViewPager mMainPager;
    @BindView(R.id.mainTabs) TabLayout mMainTabs;
    @BindView(R.id.loadingView) public View mViewLoading;
    /**
     * Anchor view for the sort PopupMenu opened from action_sort.
     */
    @BindView(R.id.tempMenu) View mTempMenu;
    /**
     * Plain title shown in place of the tabs when the Drive tab is disabled.
     */
    @BindView(R.id.tvToolbar) TextView mTvTitle;

    /**
     * Grid of the album page. It is set to null while the Drive page is selected, so the pinch
     * handlers leave it alone there.
     */
    public CustomGridLayoutManager gridLayoutManager;
    public SecureAlbumAdapter mainAdapter;
    public MainPagerAdapter mainPagerAdapter;

    /**
     * List last passed to setAlbums. removeFromAllAlbums keeps it in step with the adapter, and
     * updateViewState uses it to choose between the empty view and the grid.
     */
    public ArrayList allAlbums;
    /**
     * Ids of listed albums that events reported as changed. removeStaleAlbums either drops them or
     * refreshes them in place, and then empties the set.
     */
    public final HashSet staleAlbumIds = new HashSet<>();
    public ScaleGestureDetector scaleDetector;
    /**
     * Set by changeColumnCount so that onScale ignores the rest of the pinch; onScaleBegin and
     * onScaleEnd clear it.
     */
    public boolean columnChanging = false;

    /**
     * True only after a failed load found no albums at all. It makes updateViewState show the
     * retry view, and setAlbums and onStart2 reset it.
     */
    public boolean isEmptyResult;
    /**
     * While true, onResults leaves the loading view as it is and the Drive page hides its empty
     * view.
     */
    public boolean suppressLoading;
    /**
     * Holds a full album reload until onResume, because events and results can arrive while the
     * screen is paused.
     */
    public boolean pendingReload;
    /**
     * Holds a Drive listing refresh until the Drive page is visible and the screen is resumed.
     */
    public boolean pendingDriveRefresh;
    /**
     * Remembers that the Drive intro was opened from action_cloud, so a successful result with
     * code 114 switches straight to the Drive tab.
     */
    public boolean pendingCloudRefresh;
    /**
     * Remembers that backup was asked for before Drive was authorized, so backupToGoogleDrive runs
     * again after a successful result with code 114.
     */
    public boolean pendingDriveBackup;
    /** Set while a Drive task (AlbumLoadCallback2, CloudAlbumAction) runs for this screen. */
    public boolean pendingFlag;

    /**
     * Set when Drive backup is authorized and the entry-mode preference is not "menu". It decides
     * whether tabs appear and whether page 1 may be selected.
     */
    public boolean driveTabEnabled;
    public CloudService cloudService;
    public AlbumPickerAdapter pickerAdapter;
    /**
     * Recycler views indexed by tab position: 0 holds the album grid and 1 the Drive list.
     * selectTab refuses any position whose slot is still null.
     */
    public final RecyclerView[] recyclerViews = new RecyclerView[2];
    /**
     * Set when backupToGoogleDrive had to ask for notification permission; a granted request then
     * runs backupAllAlbums.
     */
    public boolean pendingBackupRetry;
    /**
     * Drive backup paths waiting for a target album or for notification permission before
     * restoreItems runs.
     */
    public ArrayList pendingRestoreItems;
    public GalleryAlbum pendingRestoreAlbum;
    /**
     * Target path for startBackupForPath, kept while notification permission is requested.
     */
    public String pendingBackupPath;

    /**
     * Drive selections keyed by AlbumItem.getKey(). Insertion order is kept, and toggling an
     * existing key removes it.
     */
    public final LinkedHashMap selectedCloudItems = new LinkedHashMap<>();
    /**
     * 0 is the album page and 1 the Drive page; 1 is only meaningful while driveTabEnabled.
     */
    public int currentTab = 0;
    /**
     * The main pager's scroll state; pull-to-refresh waits for 0 (idle).
     */
    public int pagerScrollState;
    /**
     * Album opened from onItemClick. The next setAlbums scrolls back to it and then clears it.
     */
    public GalleryAlbum lastClickedAlbum;

    public int retryCount = 0;

    /**
     * Needs both checks because currentTab can still hold 1 in the moment after the Drive tab has
     * been turned off.
     */
    public final boolean isDriveTabSelected() {
        return driveTabEnabled && currentTab == 1;
    }

    /**
     * The order of steps matters: driveTabEnabled has to be known before updateTabs builds the
     * tabs and before the pager adapter reports its page count, and the toolbar menu and empty
     * view depend on the tab that ends up selected.
     */
    @Override
    public final void initView() {
        super.initView();
        mActionToolbar.setOnMenuItemClickListener(this);
        mToolbar.setOnMenuItemClickListener(this);
        scaleDetector = new ScaleGestureDetector(this, this);

        cloudService = new CloudService(hostActivity);

        // The inner ternary folds every stored preference value other than "menu" into "tab", so
        // the tab is enabled when authorization holds and the preference is anything but "menu".
        driveTabEnabled = GoogleDriveBackupIntroActivity.isBackupAuthorized(hostActivity)
                && "tab".equals(!"menu".equals(MultiTypeHolder.altInstance.getStringPref("pref_drive_entry_mode", "menu"))
                        ? "tab" : "menu");
        updateTabs();

        // With only two pages, a limit of 2 keeps both pages alive, so switching tabs does not
        // recreate either recycler view.
        mMainPager.setOffscreenPageLimit(2);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnChildScrollUpCallback(new ChildScrollUpCallback(this));
        }

        mMainPager.setOnTouchListener(new PagerTouchListener(this, (byte) 1));

        MainPagerAdapter pagerAdapter = new MainPagerAdapter(this, (byte) 1);
        mainPagerAdapter = pagerAdapter;
        mMainPager.setAdapter(pagerAdapter);
        mMainPager.addOnPageChangeListener(new ActivityPagerListener(this, (byte) 1));

        // Jumps to the tab without animation; the posted action then runs only after the pager has
        // laid out its pages.
        mMainPager.setCurrentItem(currentTab, false);
        mMainPager.post(new ActivityAction(this, (byte) 0));

        updateToolbarMenu();
        showEmptyNoItems();
        updateViewState();
    }

    /**
     * In action mode a tap toggles selection through onFastScrollChanged. Otherwise it opens the
     * album detail screen, passing the album and the on-screen position of the tapped cover, and
     * remembers the album so setAlbums can scroll back to it.
     */
    @Override
    public final void onItemClick(int position, View view) {
        if (mainAdapter == null) return;

        if (actionMode) {
            onFastScrollChanged(position);
            return;
        }

        GalleryAlbum album = (GalleryAlbum) mainAdapter.items.get(position);
        lastClickedAlbum = album;
        final Intent intent = new Intent(this, PrivacyDetailAlbumActivity.class);
        intent.putExtra("extra_album", album);
        // 传递封面位置信息，用于进入动画
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        intent.putExtra("extra_transition_x", location[0]);
        intent.putExtra("extra_transition_y", location[1]);
        startActivity(intent);
    }

    @Override
    public final void onItemLongClick(int position, View view) {
        // Action mode starts before the item is toggled, so the menu it inflates keeps the items
        // the toggle adds.
        setDecorationOffset(position);
        setActionMode(true);
        onFastScrollChanged(position);
    }

    /**
     * Used by the Drive list. In action mode a tap only toggles selection; folders open
     * PrivacyCloudDetailActivity; any other item shows the options dialog with its backup paths as
     * restorable items and no folder ids.
     */
    @Override
    public final void onAlbumClick(View view, AlbumItem item) {
        if (actionMode) {
            toggleSelection(item);
            return;
        }
        if (item.isFolder()) {
            PrivacyCloudDetailActivity.launch(hostActivity, view, item.folderId, item.title);
            return;
        }
        // Copies the paths so the dialog and its listener hold their own list rather than the
        // item's backupPaths.
        ArrayList list = new ArrayList<>(item.backupPaths);
        if (item.isFolder()) {
            VariantHolder.obtainCached().executeTask(
                    CursorUtils2.concat(CLOUD_TASK_KEY, "_delete_paths"),
                    new ActivityTask(this, item, (byte) 4));
            return;
        }
        showItemOptionsDialog(item.title, list, new ArrayList<>());
    }

    /**
     * Long-press entry on the Drive list: the item is toggled first, then action mode is turned
     * on, which for the Drive page inflates the cloud action menu and sets the count title.
     */
    @Override
    public final void onAlbumSelected(AlbumItem item) {
        toggleSelection(item);
        setActionMode(true);
    }

    /**
     * A null album, an empty id, or an id not currently listed triggers a full reload. A listed
     * album is only marked stale and fixed in place. Both are deferred while paused: pendingReload
     * for the reload, and onResume for stale ids.
     */
    public final void handleAlbumEvent(GalleryAlbum album) {
        if (album == null) {
            if (isPaused) {
                pendingReload = true;
                return;
            }
            requestAlbumLoad();
            return;
        }
        if (TextUtils.isEmpty(album.id)) {
            if (isPaused) {
                pendingReload = true;
                return;
            }
            requestAlbumLoad();
            return;
        }
        if (!containsAlbumId(album.id)) {
            if (isPaused) {
                pendingReload = true;
                return;
            }
            requestAlbumLoad();
            return;
        }
        // A HashSet would ignore the duplicate anyway; the check only skips a redundant add.
        if (!staleAlbumIds.contains(album.id)) staleAlbumIds.add(album.id);
        // While paused, the id waits in staleAlbumIds until onResume calls removeStaleAlbums.
        if (!isPaused) removeStaleAlbums();
    }

    /**
     * Linear scan of the adapter's current items that skips null entries. It returns false for an
     * empty id or when there is no adapter or no items, which sends callers down the full-reload
     * path.
     */
    public final boolean containsAlbumId(String albumId) {
        if (TextUtils.isEmpty(albumId) || mainAdapter == null
                || mainAdapter.items == null || mainAdapter.items.isEmpty()) return false;
        ArrayList items = mainAdapter.items;
        for (int i = 0, size = items.size(); i < size; i++) {
            AlbumItem2 item = (GalleryAlbum) items.get(i);
            if (item == null) continue;
            if (albumId.equals(item.id)) return true;
        }
        return false;
    }

    /**
     * Example: stale {a, b} where both are listed, a's folder is gone and b's still exists. a is
     * removed from allAlbums and from the adapter, b is refreshed through notifyChangedIds, and
     * the set ends up empty. If any stale id is no longer listed, the method gives up on in-place
     * fixes and reloads everything.
     */
    public final void removeStaleAlbums() {
        if (staleAlbumIds.isEmpty() || mainAdapter == null) return;
        // This is the same set object as staleAlbumIds, not a copy, so every removal and clear
        // below changes the field itself.
        HashSet empty = staleAlbumIds;
        if (!empty.isEmpty()) {
            for (String albumId : (HashSet<String>) empty) {
                if (!containsAlbumId(albumId)) {
                    // The set is cleared before the reload because the reload replaces the whole
                    // list and makes every pending id moot.
                    empty.clear();
                    requestAlbumLoad();
                    return;
                }
            }
        }
        ArrayList items = mainAdapter.items;
        if (items != null && items.size() != 0) {
            ArrayList removed = new ArrayList<>();
            for (int i = 0, size = items.size(); i < size; i++) {
                AlbumItem2 item = (GalleryAlbum) items.get(i);
                if (item == null || !empty.contains(item.id)) continue;
                boolean stillExists = false;
                // An empty path counts as gone, so such an album is removed.
                if (!TextUtils.isEmpty(item.path)) {
                    File file = new File(item.path);
                    if (file.exists() && file.canRead()) {
                        stillExists = true;
                    }
                }
                if (!stillExists) removed.add(item);
            }
            if (removed.size() != 0) {
                // allAlbums is trimmed before the adapter so that both lists agree when
                // updateViewState later checks allAlbums.
                removeFromAllAlbums(removed);
                mainAdapter.deleteItems(removed);
                for (int i = 0, size = removed.size(); i < size; i++) {
                    empty.remove(((GalleryAlbum) removed.get(i)).id);
                }
            }
        }
        // When every stale id was deleted there is nothing left to refresh in place.
        if (empty.isEmpty()) {
            updateViewState();
            return;
        }
        // The ids still left belong to albums that still exist on disk, so their rows are redrawn
        // rather than removed.
        mainAdapter.notifyChangedIds(empty);
        empty.clear();
        updateViewState();
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.secure_album);
    }

    @Override
    public final void onRefreshRequested() {
        requestAlbumLoad();
    }

    /**
     * Asks MediaLoadListener for the album list under this class's name; the answer comes back
     * through onResults because this activity is passed as the ResultsListener.
     */
    public final void requestAlbumLoad() {
        MediaLoadListener.instance.load(PrivacyMainActivity.class.getName(), null, 0, 1, this);
    }

    /**
     * An empty result after a failed secure-folder scan either defers (see pendingReload), shows
     * the load-failed view when nothing was ever loaded, or keeps the albums already shown. An
     * empty result without a failed scan falls through and sets an empty list. While
     * suppressLoading is set, the loading view is left as is.
     */
    @Override
    public final void onResults(ArrayList items) {
        boolean noItems = items == null || items.isEmpty();
        if (noItems && MediaLoadListener.instance.failed) {
            final ProtocolState instance = ProtocolState.getInstance();
            // This is the same condition onResume checks before it runs a deferred reload, so the
            // reload waits until the condition clears.
            if (ProtocolState.isPasswordSet() && instance.flag) {
                pendingReload = true;
            } else if (allAlbums == null || allAlbums.isEmpty()) {
                isEmptyResult = true;
                if (!suppressLoading && mViewLoading != null) mViewLoading.setVisibility(View.GONE);
                showLoadFailedEmpty();
                showEmptyView();
                // Brought to the front so the failure view draws above the pager pages.
                if (mViewEmpty != null) mViewEmpty.bringToFront();
            } else {
                if (!suppressLoading && mViewLoading != null) mViewLoading.setVisibility(View.GONE);
                updateViewState();
            }
            stopRefreshing();
            return;
        }
        if (!suppressLoading && mViewLoading != null) mViewLoading.setVisibility(View.GONE);
        setAlbums(items);
        stopRefreshing();
    }

    /**
     * Clears any load-failure state, treats null as an empty list and keeps the given list itself
     * as allAlbums. It tries once to scroll back to lastClickedAlbum, matched by equals, and
     * clears that field whether or not a match was found.
     */
    public final void setAlbums(ArrayList list) {
        isEmptyResult = false;
        showEmptyNoItems();
        if (list == null) list = new ArrayList<>();
        allAlbums = list;
        if (mainAdapter != null) mainAdapter.setItems(list);
        if (lastClickedAlbum != null && mainAdapter != null && mRecyclerView != null) {
            ArrayList items = mainAdapter.items;
            for (int i = 0; i < items.size(); i++) {
                if (lastClickedAlbum.equals(items.get(i))) {
                    mRecyclerView.getLayoutManager().scrollToPosition(i);
                    break;
                }
            }
            lastClickedAlbum = null;
        }
        updateViewState();
    }

    /**
     * Resets the shared empty view to the plain "no items" text, with the retry button hidden and
     * its listener dropped, so a failure view shown earlier does not leak into later states.
     */
    public final void showEmptyNoItems() {
        if (mViewEmpty == null) return;
        TextView title = (TextView) mViewEmpty.findViewById(R.id.tvTitle);
        TextView sum = (TextView) mViewEmpty.findViewById(R.id.tvSum);
        View retry = mViewEmpty.findViewById(R.id.btnRetry);
        if (title != null) title.setText(R.string.mgs_no_item_title);
        if (sum != null) sum.setText("");
        if (retry != null) {
            retry.setVisibility(View.GONE);
            retry.setOnClickListener(null);
        }
    }

    /**
     * Turns the shared empty view into the load-failed variant with a visible retry button.
     */
    public final void showLoadFailedEmpty() {
        if (mViewEmpty == null) return;
        TextView title = (TextView) mViewEmpty.findViewById(R.id.tvTitle);
        TextView sum = (TextView) mViewEmpty.findViewById(R.id.tvSum);
        View retry = mViewEmpty.findViewById(R.id.btnRetry);
        if (title != null) title.setText(R.string.secure_album_load_failed_title);
        if (sum != null) sum.setText(R.string.secure_album_load_failed_sum);
        if (retry != null) {
            retry.setVisibility(View.VISIBLE);
            retry.setOnClickListener(new ActivityClickListener(this, (byte) 9));
        }
    }

    /**
     * Drive page: hideEmptyView while loading is suppressed or items exist, else showEmptyView.
     * Album page: a failed empty load shows the retry view with showEmptyView; loaded albums use
     * hideEmptyView.
     */
    public final void updateViewState() {
        if (isDriveTabSelected()) {
            if (suppressLoading) {
                hideEmptyView();
                return;
            }
            // Resets the empty view's text first, because the album page may have left the failure
            // text and retry button in place.
            showEmptyNoItems();
            if (pickerAdapter != null && pickerAdapter.items.size() != 0) {
                hideEmptyView();
                return;
            }
            showEmptyView();
            return;
        }

        if (isEmptyResult) {
            showLoadFailedEmpty();
            showEmptyView();
            return;
        }
        if (allAlbums != null && !allAlbums.isEmpty()) {
            hideEmptyView();
            return;
        }
        showEmptyView();
    }

    /**
     * On the first call it delegates to createMainAdapter, which sets up the layout manager,
     * adapter and data. On later calls it makes sure the view has a custom grid, attaches the
     * shared adapter and re-applies allAlbums, so a page view recreated by the pager shows the
     * current list.
     */
    public final void setupMainRecycler(RecyclerView view) {
        if (view == null) return;
        if (mainAdapter == null) {
            createMainAdapter(view);
            return;
        }
        if (!(view.getLayoutManager() instanceof CustomGridLayoutManager)) {
            CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(
                    mainAdapter.getColumnCount(currentConfig));
            layoutManager.setSpanSizeLookup(new RecyclerSpanSizeLookup(this, 2));
            gridLayoutManager = layoutManager;
            view.setLayoutManager(layoutManager);
        }
        // gridLayoutManager should track only the grid of the recycler that is currently shown,
        // because the pinch handlers act on it.
        if (view == mRecyclerView) {
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            if (layoutManager instanceof CustomGridLayoutManager) {
                gridLayoutManager = (CustomGridLayoutManager) layoutManager;
            }
        }
        if (view.getAdapter() != mainAdapter) view.setAdapter(mainAdapter);
        // Re-applying the list also runs updateViewState, so the empty view matches the data
        // again.
        if (allAlbums != null) setAlbums(allAlbums);
    }

    /**
     * Builds a new adapter on every call, including from changeColumnCount, so new item layouts
     * follow the current column count. The column count comes from the adapter for currentConfig.
     */
    public final void createMainAdapter(RecyclerView view) {
        SecureAlbumAdapter adapter = new SecureAlbumAdapter(hostActivity,
                glideRequestManager, getResources().getConfiguration(), false, this);
        mainAdapter = adapter;

        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(
                adapter.getColumnCount(currentConfig));
        gridLayoutManager = layoutManager;
        view.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new RecyclerSpanSizeLookup(this, 2));
        // Links the adapter to the activity's selection map, so rows draw their selected state
        // from the same map that onFastScrollChanged edits.
        mainAdapter.itemMap = selectedItems;
        view.setAdapter(mainAdapter);

        if (allAlbums != null) setAlbums(allAlbums);
    }

    /**
     * Horizontal padding is the small padding plus the start or end inset; top is the content top
     * padding only; bottom adds the default padding to the navigation bar. Example: insets start
     * 0, top 24, end 0, bottom 48 with small 8 and default 16 give 8, 24, 8, 64.
     */
    public final void applyListPadding(RecyclerView recyclerView) {
        int topPadding = getResources().getDimensionPixelSize(R.dimen.default_padding_small);
        int baseSpace = getContentTopPadding();
        int extraBottom = getNavigationBarHeight();
        int spaceBottom = getResources().getDimensionPixelSize(R.dimen.default_padding) + extraBottom;
        int extraRight = getStartInset();
        recyclerView.setPaddingRelative(extraRight + topPadding,
                baseSpace,
                getEndInset() + topPadding,
                spaceBottom);
    }

    /**
     * The Drive list uses a plain GridLayoutManager with the column setting from SettingsUtil;
     * onConfigurationChanged reapplies the same value. The adapter is created once and then
     * reattached to whichever view the pager supplies.
     */
    public final void setupPickerRecycler(RecyclerView view) {
        if (view == null) return;
        if (pickerAdapter == null) {
            pickerAdapter = new AlbumPickerAdapter(hostActivity,
                    glideRequestManager, this);
            int columns = SettingsUtil.getAlbumGridColumns(this);
            view.setLayoutManager(new GridLayoutManager(this, columns));
            view.setAdapter(pickerAdapter);
            return;
        }
        if (!(view.getLayoutManager() instanceof GridLayoutManager)) {
            int columns = SettingsUtil.getAlbumGridColumns(this);
            view.setLayoutManager(new GridLayoutManager(this, columns));
        }
        if (view.getAdapter() != pickerAdapter) {
            view.setAdapter(pickerAdapter);
        }
    }

    /**
     * Rebuilds the tabs from scratch. Listeners are removed first and the tab listener is added
     * only after both tabs exist, so pre-selecting currentTab while building does not fire it.
     */
    public final void updateTabs() {
        mMainTabs.clearOnTabSelectedListeners();
        mMainTabs.removeAllTabs();
        if (!driveTabEnabled) {
            mMainTabs.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(R.string.secure_album);
            return;
        }
        mMainTabs.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.GONE);

        TabLayout.Tab tab = mMainTabs.newTab();
        TextView textView = (FontTextView) getLayoutInflater()
                .inflate(R.layout.item_main_toolbar_tab, mMainTabs, false);
        textView.setText(R.string.secure_album);
        tab.setCustomView(textView);
        // The third argument pre-selects whichever tab matches currentTab.
        mMainTabs.addTab(tab, 0, currentTab == 0);

        TabLayout.Tab tab2 = mMainTabs.newTab();
        textView = (FontTextView) getLayoutInflater()
                .inflate(R.layout.item_main_toolbar_tab, mMainTabs, false);
        textView.setText(R.string.drive);
        tab2.setCustomView(textView);
        mMainTabs.addTab(tab2, 1, currentTab == 1);

        ActivityTabListener listener = new ActivityTabListener(this, (byte) 1);
        mMainTabs.addOnTabSelectedListener(listener);
        updateTabTitles();
    }

    /**
     * Selects the tab for currentTab if it is not already selected, then colours the current tab's
     * label colorPrimary and the others colorPrimarySecond, resolved from the theme.
     */
    public final void updateTabTitles() {
        if (!driveTabEnabled) {
            mTvTitle.setText(R.string.secure_album);
            return;
        }
        TabLayout.Tab tab = mMainTabs.getTabAt(currentTab);
        if (tab != null && !tab.isSelected()) tab.select();
        for (int i = 0; i < mMainTabs.getTabCount(); i++) {
            TabLayout.Tab targetTab = mMainTabs.getTabAt(i);
            if (targetTab == null) continue;
            View view = targetTab.getCustomView();
            if (view == null) continue;
            TextView tv = (TextView) view.findViewById(R.id.tvTab);
            if (tv != null) {
                int attrId = (i == currentTab) ? R.attr.colorPrimary : R.attr.colorPrimarySecond;
                TypedValue value = new TypedValue();
                getTheme().resolveAttribute(attrId, value, true);
                tv.setTextColor(value.data);
            }
        }
    }

    /**
     * items may be null but paths must not be, since paths.isEmpty() is called without a check.
     * When both are empty no task starts; otherwise a single task under the "_delete" key receives
     * both lists and flags saying which of them has content.
     */
    public final void deleteCloudItems(ArrayList items, ArrayList paths) {
        boolean hasItems = items != null && !items.isEmpty();
        boolean empty = paths.isEmpty();
        boolean hasPaths = !empty;
        if (!hasItems && empty) return;
        VariantHolder.obtainCached().executeTask(
                CursorUtils2.concat(CLOUD_TASK_KEY, "_delete"),
                new CloudDeleteTask(this, hasPaths, paths, hasItems, items, (byte) 1));
    }

    /**
     * The Drive action title shows only the count of selected items, and the action menu is hidden
     * when the count is 0.
     */
    public final void updateSelectionTitle() {
        mActionToolbar.setTitle(String.valueOf(selectedCloudItems.size()));
        setActionMenuVisible(!selectedCloudItems.isEmpty());
    }

    /**
     * Toggles the item's key in selectedCloudItems, then gives the picker adapter a fresh copy of
     * the keys so later edits to the map do not reach it. Removing the last selection ends action
     * mode.
     */
    public final void toggleSelection(AlbumItem item) {
        if (item == null) return;
        String key = item.getKey();
        if (selectedCloudItems.containsKey(key)) {
            selectedCloudItems.remove(key);
        } else {
            selectedCloudItems.put(key, item);
        }
        if (pickerAdapter != null) {
            pickerAdapter.setSelectedKeys(new HashSet<>(selectedCloudItems.keySet()));
        }
        updateSelectionTitle();
        if (selectedCloudItems.isEmpty()) {
            setActionMode(false);
        }
    }

    /**
     * Stores the new index, but the span count is read back from SettingsUtil rather than taken
     * from the argument. Rebuilding the adapter on page 0 makes item layouts match the new grid.
     * columnChanging stays true until the pinch ends.
     */
    public final void changeColumnCount(int columns) {
        columnChanging = true;
        MultiTypeHolder.altInstance.putInt(columns, "key_pref_column_album_index");
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(SettingsUtil.getAlbumGridColumns(this));
        }
        RecyclerView main = recyclerViews[0];
        if (main != null) createMainAdapter(main);
    }

    /**
     * Redraws only the adapter of the page currently shown.
     */
    @Override
    public final void onDataChanged() {
        if (isDriveTabSelected()) {
            if (pickerAdapter != null) pickerAdapter.notifyDataSetChanged();
        } else if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The Drive page refreshes silently; the album page does a full reload.
     */
    @Override
    public final void onSelectionChanged() {
        if (isDriveTabSelected()) {
            reloadCloudItems(true);
        } else {
            requestAlbumLoad();
        }
    }

    /**
     * Starts the Drive index sync only when Drive is authorized, always loads the albums, and
     * lists Drive items in non-silent mode only when the Drive tab exists.
     */
    @Override
    public final void onAfterCreate() {
        if (GoogleDriveBackupIntroActivity.isBackupAuthorized(hostActivity)) {
            VariantHolder.obtainCached().executeTask("privacy_drive_index_sync", new SyncTask(this, (byte) 2));
        }
        requestAlbumLoad();
        if (driveTabEnabled) {
            reloadCloudItems(false);
        }
    }

    @Override
    public final int getContentLayout() {
        return R.layout.main_privacy_pager_activity;
    }

    /**
     * Does nothing without the Drive tab or a CloudService. A silent refresh uses the "_refresh"
     * key and a normal load uses the base key, so the two run as separately keyed tasks.
     */
    public final void reloadCloudItems(boolean silent) {
        if (!driveTabEnabled || cloudService == null) return;
        VariantHolder.obtainCached().executeTask(
                silent ? CursorUtils2.concat(CLOUD_TASK_KEY, "_refresh") : CLOUD_TASK_KEY,
                new AlbumLoadCallback2(this, silent, (byte) 2));
    }

    /**
     * On the Drive page the Drive menu ids are handled first; an id that matches none of them
     * falls through to the album-page switch. Every branch returns false.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (isDriveTabSelected()) {
            LinkedHashMap items;
            switch (itemId) {
                case R.id.action_create_album: {
                    DialogHelper.getInstance()
                            .showStorageEditDialog(hostActivity,
                                    getString(R.string.create_album), getString(R.string.create),
                                    new CreateAlbumCallback(this, (byte) 0));
                    return false;
                }
                // Sign-out clears the Drive preferences and backup data, signs out, empties the
                // selection and the Drive list, moves back to tab 0 and then recomputes the tab
                // mode.
                case R.id.action_sign_out: {
                    setActionMode(false);
                    CommonUtils2.clearDriveBackupPrefs();
                    DriveBackupManager.deleteAllBackupData(hostActivity);
                    DriveBackup.buildSignInClient(hostActivity).signOut();
                    items = selectedCloudItems;
                    items.clear();
                    if (pickerAdapter != null) {
                        ArrayList emptyItems = new ArrayList<>();
                        ArrayList currentItems = pickerAdapter.items;
                        // The adapter's own list is emptied in place because the adapter renders
                        // from that list object.
                        currentItems.clear();
                        currentItems.addAll(emptyItems);
                        pickerAdapter.notifyDataSetChanged();
                    }
                    pendingDriveRefresh = false;
                    currentTab = 0;
                    updateDriveTabMode(false);
                    CommonUtils2.postDefaultEvent();
                    return false;
                }
                // Selects every non-null Drive item by key, then enters action mode and shows the
                // count.
                case R.id.action_select_all: {
                    LinkedHashMap selected = selectedCloudItems;
                    selected.clear();
                    if (pickerAdapter != null) {
                        for (int i = 0, size = pickerAdapter.items.size(); i < size; i++) {
                            AlbumItem item2 = (AlbumItem) pickerAdapter.items.get(i);
                            if (item2 != null) {
                                selected.put(item2.getKey(), item2);
                            }
                        }
                        pickerAdapter.setSelectedKeys(
                                new HashSet<>(selected.keySet()));
                    }
                    setActionMode(true);
                    updateSelectionTitle();
                    return false;
                }
                // Files contribute their backup paths and folders contribute their folder ids,
                // each deduplicated through a HashSet. Example: two files sharing one path plus
                // one folder give one path and one folder id. Files go in as deleteCloudItems'
                // items and folder ids as its paths.
                case R.id.action_delete: {
                    HashSet items2 = new HashSet<>();
                    for (AlbumItem item3 : (Collection<AlbumItem>) selectedCloudItems.values()) {
                        if (item3 == null || item3.isFolder()) continue;
                        items2.addAll(item3.backupPaths);
                    }
                    ArrayList list3 = new ArrayList<>(items2);

                    HashSet backupPaths = new HashSet<>();
                    for (AlbumItem item4 : (Collection<AlbumItem>) selectedCloudItems.values()) {
                        if (item4 == null || !item4.isFolder() || TextUtils.isEmpty(item4.folderId)) continue;
                        backupPaths.add(item4.folderId);
                    }
                    deleteCloudItems(list3, new ArrayList<>(backupPaths));
                    setActionMode(false);
                    return false;
                }
                // Collects backup paths from every selected item, folders included, and opens the
                // album picker with action 11. onActivityResult later restores these paths into
                // the album that was picked.
                case R.id.action_restore: {
                    HashSet restoreItems = new HashSet<>();
                    for (AlbumItem cloudItem : (Collection<AlbumItem>) selectedCloudItems.values()) {
                        if (cloudItem != null) {
                            restoreItems.addAll(cloudItem.backupPaths);
                        }
                    }
                    ArrayList restored = new ArrayList<>(restoreItems);
                    if (!restored.isEmpty()) {
                        pendingRestoreItems = new ArrayList<>(restored);
                        PrivacyAlbumPickerActivity.startPicker(hostActivity, 11);
                    }
                    setActionMode(false);
                    return false;
                }
                default:
                    break;
            }
        }
        switch (itemId) {
            // Rename entry that onFastScrollChanged adds when exactly one album is selected; it
            // renames the first selected album.
            case 123322:
                if (selectedItems.size() > 0) {
                    GalleryAlbum album = (GalleryAlbum) selectedItems.values().toArray()[0];
                    DialogHelper.getInstance()
                            .showEditDialog(
                                    hostActivity,
                                    album.name, getString(R.string.rename),
                                    new RenameAlbumCallback(this, album, (byte) 1));
                }
                return false;
            case R.id.action_search:
                PrivacyAlbumPickerActivity.startPicker(hostActivity, 9);
                return false;
            // Needs the album adapter; without it the switch breaks out and the menu returns
            // false.
            case R.id.action_sort: {
                if (mainAdapter == null) break;
                PopupMenu menu = new PopupMenu(
                        hostActivity,
                        mTempMenu, 8388613);
                menu.inflate(R.menu.menu_sort);
                menu.setOnMenuItemClickListener(new SortMenuListener(this, 1));
                menu.show();
                return false;
            }
            case R.id.action_google_drive_backup: {
                backupToGoogleDrive();
                return false;
            }
            case R.id.action_create_album: {
                DialogHelper.getInstance()
                        .showStorageEditDialog(hostActivity,
                                getString(R.string.create_album), getString(R.string.create),
                                new CreateAlbumCallback(this, (byte) 1));
                return false;
            }
            case R.id.action_move_out_secure: {
                MediaUtils2.getInstance()
                        .confirmSecureAlbumMove(hostActivity,
                                selectedItems, this);
                return false;
            }
            case R.id.action_delete: {
                MediaUtils2.getInstance()
                        .confirmDelete(hostActivity,
                                selectedItems, this,
                                true);
                return false;
            }

            // When authorized this opens PrivacyCloudActivity. Otherwise it starts the Drive intro
            // and sets pendingCloudRefresh, so a successful result with code 114 opens the Drive
            // tab.
            case R.id.action_cloud: {
                if (GoogleDriveBackupIntroActivity.isBackupAuthorized(hostActivity)) {
                    Context context = hostActivity;
                    context.startActivity(new Intent(context, PrivacyCloudActivity.class));
                    return false;
                }
                pendingCloudRefresh = true;
                GoogleDriveBackupIntroActivity.start(hostActivity);
                return false;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Replaces the whole toolbar menu to match the current page. The cloud entry is hidden exactly
     * when Drive is authorized and in tab mode, that is, when the Drive tab is already reachable.
     */
    public final void updateToolbarMenu() {
        if (mToolbar == null) return;
        mToolbar.getMenu().clear();
        if (isDriveTabSelected()) {
            mToolbar.inflateMenu(R.menu.menu_privacy_drive);
        } else {
            mToolbar.inflateMenu(R.menu.menu_main_privacy);
            MenuItem cloudItem = mToolbar.getMenu().findItem(R.id.action_cloud);
            if (cloudItem != null) {
                boolean authorized = GoogleDriveBackupIntroActivity.isBackupAuthorized(hostActivity);
                String mode = !"menu".equals(MultiTypeHolder.altInstance.getStringPref("pref_drive_entry_mode", "menu"))
                        ? "tab" : "menu";
                cloudItem.setVisible(!authorized || !"tab".equals(mode));
            }
        }
    }

    /**
     * Recomputes whether the Drive tab should exist. If nothing changed, openDriveTab either moves
     * to page 1 or, in menu mode with authorization, opens PrivacyCloudActivity. If it changed,
     * currentTab is adjusted and the tabs and pager are rebuilt. Example: after sign-out while on
     * tab 1, shouldEnable is false, so currentTab becomes 0 and the tabs are hidden.
     */
    public final void updateDriveTabMode(boolean openDriveTab) {
        boolean shouldEnable = GoogleDriveBackupIntroActivity.isBackupAuthorized(hostActivity)
                && "tab".equals(!"menu".equals(MultiTypeHolder.altInstance.getStringPref("pref_drive_entry_mode", "menu"))
                        ? "tab" : "menu");
        if (driveTabEnabled == shouldEnable) {
            if (shouldEnable && openDriveTab && currentTab != 1) {
                currentTab = 1;
                if (mMainPager != null) {
                    mMainPager.setCurrentItem(1, false);
                    // The posted action runs after the pager has moved to page 1.
                    mMainPager.post(new ActivityAction(this, (byte) 2));
                }
            } else if (!shouldEnable && openDriveTab
                    && GoogleDriveBackupIntroActivity.isBackupAuthorized(hostActivity)) {
                Context context = hostActivity;
                context.startActivity(new Intent(context, PrivacyCloudActivity.class));
            }
            updateToolbarMenu();
            return;
        }

        driveTabEnabled = shouldEnable;
        if (!shouldEnable) {
            if (currentTab == 1) {
                currentTab = 0;
            }
        } else if (openDriveTab) {
            currentTab = 1;
        }

        updateTabs();
        MainPagerAdapter adapter = mainPagerAdapter;
        if (adapter != null) {
            // notify the pager that the page count changed
            adapter.notifyDataSetChanged();
        }
        if (mMainPager != null) {
            mMainPager.setCurrentItem(currentTab, false);
            // Posted so it runs only after the pager has handled the page-count change and moved
            // to currentTab.
            mMainPager.post(new ActivityAction(this, (byte) 3));
        }
        updateToolbarMenu();
    }

    /**
     * Leaves action mode first because each page keeps its own selection. It then points
     * mRecyclerView at the page's view, sets up that page's adapter and grid, and on the album
     * page attaches the pinch touch listener. Finally it updates tab colours, menu, background and
     * empty view, then runs any pending Drive refresh, or a load when forceReload is set and the
     * Drive list is empty.
     */
    public final void selectTab(int position, boolean forceReload) {
        if (position < 0 || position >= recyclerViews.length || recyclerViews[position] == null) return;
        if (actionMode) setActionMode(false);
        currentTab = position;

        mRecyclerView = recyclerViews[position];

        boolean drive = isDriveTabSelected();
        if (drive) {
            setupPickerRecycler(mRecyclerView);
            // Cleared so that pinch handlers and changeColumnCount do not act on the album grid
            // while the Drive page is shown.
            gridLayoutManager = null;
        } else {
            setupMainRecycler(mRecyclerView);
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof CustomGridLayoutManager) {
                gridLayoutManager = (CustomGridLayoutManager) layoutManager;
            }
            if (mRecyclerView != null) {
                mRecyclerView.setOnTouchListener(new TouchListener(this, (byte) 1));
            }
        }
        updateTabTitles();
        updateToolbarMenu();
        View view = findViewById(R.id.rootView);
        if (view != null) {
            if (isDriveTabSelected()) {
                view.setBackgroundColor(hostActivity.getColor(R.color.windows_background_cloud));
            } else {
                view.setBackgroundColor(hostActivity.getColor(R.color.windows_background_secure));
            }
        }
        updateViewState();

        if (isDriveTabSelected() && pendingDriveRefresh) {
            pendingDriveRefresh = false;
            reloadCloudItems(false);
            return;
        }
        if (forceReload && isDriveTabSelected()) {
            if (pickerAdapter == null || pickerAdapter.items.size() == 0) {
                reloadCloudItems(false);
            }
        }
    }

    /**
     * On the Drive page, entering action mode loads the cloud menu and leaving it clears
     * selectedCloudItems. On the album page, leaving hides the action toolbar, clears
     * selectedItems, redraws only the rows that were selected, restores the main toolbar and
     * re-enables pull-to-refresh.
     */
    @Override
    public final void setActionMode(boolean enable) {
        if (isDriveTabSelected()) {
            if (enable) {
                mActionToolbar.getMenu().clear();
                mActionToolbar.inflateMenu(R.menu.action_menu_cloud_privacy);
                super.setActionMode(true);
                updateSelectionTitle();
                return;
            }
            selectedCloudItems.clear();
            if (pickerAdapter != null) {
                pickerAdapter.setSelectedKeys(new HashSet<>());
            }
            super.setActionMode(false);
            return;
        }

        if (enable) {
            mActionToolbar.getMenu().clear();
            mActionToolbar.inflateMenu(R.menu.action_menu_main_privacy);
            super.setActionMode(true);
            return;
        }

        // Row indexes are collected before selectedItems is cleared below, since afterwards there
        // would be no way to tell which rows to redraw unselected. A selected media item marks its
        // parent album's row.
        ArrayList<Integer> updateIndexes = new ArrayList<>();
        if (mainAdapter != null && selectedItems.size() != 0) {
            ArrayList items = mainAdapter.items;
            if (items != null) {
                HashSet selectedIds = new HashSet<>();
                for (AlbumItem2 item : (Collection<AlbumItem2>) selectedItems.values()) {
                    if (item instanceof GalleryAlbum) {
                        selectedIds.add(item.id);
                    } else if (item instanceof MediaItem2) {
                        MediaItem2 mediaItem = (MediaItem2) item;
                        if (!TextUtils.isEmpty(mediaItem.albumId)) {
                            selectedIds.add(mediaItem.albumId);
                        }
                    }
                }
                for (int i = 0; i < items.size(); i++) {
                    AlbumItem2 item2 = (GalleryAlbum) items.get(i);
                    if (item2 != null && selectedIds.contains(item2.id)) {
                        updateIndexes.add(i);
                    }
                }
            }
        }
        mActionToolbar.setVisibility(View.GONE);
        mToolbar.animate().alpha(1.0F);
        selectedItems.clear();
        if (mainAdapter != null) {
            for (int i = 0, size = updateIndexes.size(); i < size; i++) {
                Integer idx = (Integer) updateIndexes.get(i);
                if (idx == null) continue;
                int index = idx.intValue();
                // Guards against indexes that are out of range if the adapter's list has shrunk.
                if (index >= 0 && index < mainAdapter.getItemCount()) {
                    mainAdapter.notifyItemChanged(index);
                }
            }
        }

        showToolbar();
        actionMode = false;
        RequestEntry callback = actionModeCallback;
        if (callback != null) {
            callback.setEnabled(false);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Toggles the selection at a position on whichever page is shown, ignoring out-of-range
     * positions. On the album page it then rebuilds the action title and the rename entry from the
     * whole selection.
     */
    @Override
    public final void onFastScrollChanged(int position) {
        if (isDriveTabSelected()) {
            if (pickerAdapter == null || position < 0 || position >= pickerAdapter.items.size()) return;
            AlbumItem item = (AlbumItem) pickerAdapter.items.get(position);
            toggleSelection(item);
            return;
        }

        if (mainAdapter == null || position < 0 || position >= mainAdapter.items.size()) return;
        AlbumItem2 item2 = (GalleryAlbum) mainAdapter.items.get(position);
        if (item2 == null) return;

        String key = item2.id;
        if (selectedItems.containsKey(key)) {
            selectedItems.remove(key);
        } else {
            selectedItems.put(key, item2);
        }

        mainAdapter.notifyItemChanged(position);

        HashSet<String> albumIds = new HashSet<>();
        ArrayList<AlbumItem2> items = new ArrayList<AlbumItem2>(selectedItems.values());
        ArrayList<AlbumItem2> mediaItems = new ArrayList<>();

        // albums add their item count; loose media count once unless their album is selected too
        int totalMediaCount = 0;
        for (AlbumItem2 item : items) {
            if (item instanceof GalleryAlbum) {
                GalleryAlbum album = (GalleryAlbum) item;
                totalMediaCount += album.position;
                albumIds.add(album.id);
            } else {
                mediaItems.add(item);
            }
        }
        for (AlbumItem2 item : mediaItems) {
            if (item instanceof MediaItem2) {
                MediaItem2 mediaItem = (MediaItem2) item;
                if (!albumIds.contains(mediaItem.albumId)) {
                    totalMediaCount++;
                }
            }
        }

        String mediaTitle;
        // A count of 0 or 1 uses the singular string.
        if (totalMediaCount <= 1) {
            mediaTitle = getString(R.string.single_item, String.valueOf(totalMediaCount));
        } else {
            mediaTitle = getString(R.string.multi_items, String.valueOf(totalMediaCount));
        }

        int albumCount = 0;
        for (AlbumItem2 item : new ArrayList<AlbumItem2>(selectedItems.values())) {
            if (item instanceof GalleryAlbum) {
                albumCount++;
            }
        }

        // Rename is offered only for a single album that is not the camera folder. The old entry
        // is removed before adding, so repeated toggles never leave two rename items.
        if (albumCount == 1) {
            GalleryAlbum selectedAlbum = (GalleryAlbum) selectedItems.values().toArray()[0];
            if (!selectedAlbum.path.equals(FileUtils.cameraDirPath)) {
                mActionToolbar.getMenu().removeItem(123322);
                mActionToolbar.getMenu().add(0, 123322, 0, R.string.rename);
            }
        } else {
            mActionToolbar.getMenu().removeItem(123322);
        }

        String result = mediaTitle;
        // Example: one selected album with 5 items uses mgs_album_single with "1" and the
        // five-item title; two albums with 5 and 3 items use mgs_album_multi with "2" and the
        // eight-item title.
        if (albumCount > 0) {
            if (selectedItems.size() <= 1) {
                result = getString(R.string.mgs_album_single, String.valueOf(albumCount), mediaTitle);
            } else {
                result = getString(R.string.mgs_album_multi, String.valueOf(albumCount), mediaTitle);
            }
        }

        mActionToolbar.setTitle(result);
        updateActionMenu();
    }

    @Override
    public final boolean isPasswordSetting() {
        return true;
    }

    @Override
    public final int getThemeBarColor() {
        return getColor(R.color.colorToolbarSecure);
    }

    /**
     * Three gates run in order: something must be selected, Drive must be authorized (otherwise
     * the intro opens and pendingDriveBackup is set), and notification permission must be in place
     * (otherwise pendingBackupRetry is set). Only then does backupAllAlbums run.
     */
    public final void backupToGoogleDrive() {
        if (selectedItems == null || selectedItems.isEmpty()) return;
        if (!GoogleDriveBackupIntroActivity.isBackupAuthorized(hostActivity)) {
            pendingDriveBackup = true;
            GoogleDriveBackupIntroActivity.start(hostActivity);
            return;
        }
        if (CloudBackupNotifier.needsNotificationPermission(hostActivity)) {
            pendingBackupRetry = true;
            CloudBackupNotifier.requestNotificationPermission(hostActivity, new ActivityAction(this, (byte) 5));
            return;
        }
        backupAllAlbums();
    }

    /**
     * Enqueues one backup per selected album so each uses its own display name; other selected
     * entries are skipped. A QuotaException marks the album as skipped and the loop continues,
     * while any other exception shows a failure toast and stops the remaining albums. Example:
     * three albums where the second hits a quota gives a count of 2 and a started or queued toast.
     */
    public final void backupAllAlbums() {
        if (selectedItems == null || selectedItems.isEmpty()) return;
        // Copied first because setActionMode(false) on the next line clears selectedItems.
        ArrayList<AlbumItem2> items = new ArrayList<AlbumItem2>(selectedItems.values());
        setActionMode(false);
        int backupAlbumCount = 0;
        boolean skipped = false;
        boolean started = false;
        for (AlbumItem2 item : items) {
            if (!(item instanceof GalleryAlbum)) continue;
            ArrayList<AlbumItem2> singleAlbum = new ArrayList<>();
            singleAlbum.add(item);
            try {
                // started becomes true as soon as any one enqueue reports its flag.
                started |= CloudTransferUtils.enqueueBackup(
                        hostActivity,
                        singleAlbum, getDisplayName((GalleryAlbum) item)).flag;
                backupAlbumCount++;
            } catch (QuotaException ignored) {
                skipped = true;
            } catch (Exception e) {
                Toast.makeText(hostActivity,
                        R.string.google_drive_backup_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (backupAlbumCount > 0) {
            Toast.makeText(hostActivity,
                    started ? R.string.google_drive_backup_sync_started : R.string.google_drive_backup_queued,
                    Toast.LENGTH_SHORT).show();
        } else if (skipped) {
            Toast.makeText(hostActivity,
                    R.string.cloud_task_already_running, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes allAlbums entries whose id matches any non-empty id in albums. It walks backward so
     * that remove(i) never shifts an entry that has not been checked yet.
     */
    public final void removeFromAllAlbums(ArrayList albums) {
        if (allAlbums == null || albums.size() == 0) return;
        HashSet removeIds = new HashSet();
        for (int i = 0, size = albums.size(); i < size; i++) {
            AlbumItem2 album = (GalleryAlbum) albums.get(i);
            if (album != null && !TextUtils.isEmpty(album.id)) {
                removeIds.add(album.id);
            }
        }
        if (removeIds.size() == 0) return;
        for (int i = allAlbums.size() - 1; i >= 0; i--) {
            AlbumItem2 album = (GalleryAlbum) allAlbums.get(i);
            if (album == null) continue;
            if (removeIds.contains(album.id)) allAlbums.remove(i);
        }
    }

    /**
     * Restore is listed only when there are items to restore, and delete is always listed, so the
     * entry indexes move: with items, 0 is restore and 1 is delete; without items, 0 is delete.
     * The listener is given hasItems so it can map them back.
     */
    public final void showItemOptionsDialog(String title, ArrayList items, ArrayList paths) {
        boolean hasItems = items != null && !items.isEmpty();
        if (!hasItems && paths.isEmpty()) return;

        ArrayList option = new ArrayList();
        if (hasItems) option.add(getString(R.string.restore));
        option.add(getString(R.string.delete_from_google_drive));
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity).setTitle(title);
        CharSequence[] labels = (CharSequence[]) option.toArray(new String[0]);
        ItemOptionsClickListener listener = new ItemOptionsClickListener(this, hasItems, items, paths, (byte) 1);
        builder.setItems(labels, listener);
        builder.show();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 115 is handled, and only when CloudBackupNotifier accepts the grant
        // results.
        if (requestCode != 115) return;
        if (!CloudBackupNotifier.onPermissionResult(hostActivity, grantResults)) return;
        // A pending restore takes priority over a pending album backup, and a path backup runs
        // only when neither is pending. A null path becomes "".
        if (pendingRestoreItems != null) {
            ArrayList items = pendingRestoreItems != null
                    ? new ArrayList(pendingRestoreItems) : null;
            GalleryAlbum album = pendingRestoreAlbum;
            pendingRestoreItems = null;
            pendingRestoreAlbum = null;
            restoreItems(album, items);
        } else if (pendingBackupRetry) {
            pendingBackupRetry = false;
            backupAllAlbums();
        } else {
            String pendingPath = pendingBackupPath;
            pendingBackupPath = null;
            startBackupForPath(pendingPath != null ? pendingPath : "");
        }
    }

    /**
     * Code 103 finishes a Drive restore into a picked album, 113 backs the selection up into a
     * picked album's path, and 114 is the Drive intro, whose success rebuilds the tab mode, syncs
     * the index and resumes any pending Drive open or backup.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CREATE_ALBUM) {
            if (resultCode == RESULT_OK && data != null) {
                int action = data.getIntExtra("extra_action_picker", 0);
                if (action == 11) {
                    GalleryAlbum targetAlbum = (GalleryAlbum) data.getParcelableExtra("extra_album");
                    // The pending paths are copied and cleared before the permission check, then
                    // stored again only when permission has to be requested, so a result that
                    // never arrives leaves nothing behind.
                    ArrayList items = pendingRestoreItems != null
                            ? new ArrayList(pendingRestoreItems) : null;
                    pendingRestoreItems = null;
                    pendingRestoreAlbum = null;
                    if (items != null && !items.isEmpty()) {
                        if (CloudBackupNotifier.needsNotificationPermission(hostActivity)) {
                            pendingRestoreItems = new ArrayList<>(items);
                            pendingRestoreAlbum = targetAlbum;
                            CloudBackupNotifier.requestNotificationPermission(hostActivity, new ActivityAction(this, (byte) 4));
                            return;
                        }
                        restoreItems(targetAlbum, items);
                    }
                }
            } else {
                // A cancelled or empty result drops the pending restore.
                pendingRestoreItems = null;
                pendingRestoreAlbum = null;
            }
        } else if (requestCode == REQ_ALBUM_BACKUP) {
            if (resultCode == RESULT_OK && data != null) {
                AlbumItem2 album = (GalleryAlbum) data.getParcelableExtra("extra_album");
                String path = album != null ? album.path : "";
                if (CloudBackupNotifier.needsNotificationPermission(hostActivity)) {
                    pendingBackupPath = path;
                    CloudBackupNotifier.requestNotificationPermission(hostActivity, new ActivityAction(this, (byte) 1));
                    return;
                }
                startBackupForPath(path);
            }
        } else if (requestCode == 114) {
            if (resultCode != RESULT_OK) {
                pendingDriveBackup = false;
                pendingCloudRefresh = false;
                return;
            }
            // Read and cleared before updateDriveTabMode, which uses it to decide whether to jump
            // to the Drive tab.
            boolean openCloud = pendingCloudRefresh;
            pendingCloudRefresh = false;
            updateDriveTabMode(openCloud);
            if (GoogleDriveBackupIntroActivity.isBackupAuthorized(hostActivity)) {
                VariantHolder.obtainCached().executeTask("privacy_drive_index_sync", new SyncTask(this, (byte) 2));
            }
            if (openCloud) reloadCloudItems(false);
            if (pendingDriveBackup) {
                pendingDriveBackup = false;
                backupToGoogleDrive();
            }
        }
    }

    /**
     * Enqueues every path for restore into the target album's path, or into "" when there is no
     * target. A QuotaException shows the already-running toast, and any other exception shows the
     * restore-failed toast.
     */
    public final void restoreItems(GalleryAlbum targetAlbum, ArrayList items) {
        if (items == null || items.isEmpty()) return;
        try {
            ProtocolState handle =
                    CloudTransferUtils.enqueueRestore(hostActivity, items, targetAlbum == null ? "" : targetAlbum.path);
            Toast.makeText(hostActivity,
                    handle.flag ? R.string.cloud_restore_started : R.string.cloud_restore_queued,
                    Toast.LENGTH_SHORT).show();
        } catch (QuotaException ignored) {
            Toast.makeText(hostActivity,
                    R.string.cloud_task_already_running, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(hostActivity,
                    R.string.cloud_restore_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Backs up every selected entry as one task into the given path. The selection is copied
     * before setActionMode(false) clears it.
     */
    public final void startBackupForPath(String path) {
        if (selectedItems == null || selectedItems.isEmpty()) return;
        ArrayList items = new ArrayList<>(selectedItems.values());
        setActionMode(false);
        try {
            ProtocolState handle =
                    CloudTransferUtils.enqueueBackup(
                            hostActivity,
                            items, path);
            Toast.makeText(hostActivity,
                    handle.flag ? R.string.google_drive_backup_sync_started : R.string.google_drive_backup_queued,
                    Toast.LENGTH_SHORT).show();
        } catch (QuotaException ignored) {
            Toast.makeText(hostActivity,
                    R.string.cloud_task_already_running, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(hostActivity,
                    R.string.google_drive_backup_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void finishSmart() {
        finish();
    }

    /**
     * Albums moved out of the vault (MediaUtils2.confirmSecureAlbumMove) leave the list as deleted
     * ones do.
     */
    @Override
    public final void onItemsChanged(ArrayList items) {
        onItemsLoaded(items);
    }

    /**
     * Only GalleryAlbum entries are removed from allAlbums and the adapter; other entries in the
     * list are ignored. Action mode always ends afterwards.
     */
    @Override
    public final void onItemsLoaded(ArrayList items) {
        ArrayList<GalleryAlbum> albums = new ArrayList<>();
        for (Object value : items) {
            AlbumItem2 item = (AlbumItem2) value;
            if (item instanceof GalleryAlbum) albums.add((GalleryAlbum) item);
        }
        if (mainAdapter != null) {
            removeFromAllAlbums(albums);
            mainAdapter.deleteItems(albums);
        }
        setActionMode(false);
        updateViewState();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Picks up any change to authorization or entry mode made on another screen.
        updateDriveTabMode(false);
        // Stale ids are skipped when a full reload is pending, since that reload replaces the list
        // anyway.
        if (!pendingReload && staleAlbumIds.size() > 0) {
            removeStaleAlbums();
        }
        if (pendingDriveRefresh && !isPaused) {
            pendingDriveRefresh = false;
            reloadCloudItems(false);
        }
        if (ProtocolState.isPasswordSet()) {
            CryptoUtils.getInstance().initKeys();
            // With a password set, missing keys after initKeys send the user to
            // SetupEmailActivity.
            if (TextUtils.isEmpty(CryptoUtils.getInstance().key)) {
                BaseActivity.launch(hostActivity, SetupEmailActivity.class);
            }
        }
        ProtocolState instance = ProtocolState.getInstance();
        // While this condition holds the deferred reload stays pending, matching the pendingReload
        // branch in onResults.
        if (ProtocolState.isPasswordSet() && instance.flag) {
            return;
        }
        if (!pendingReload) return;
        pendingReload = false;
        requestAlbumLoad();
    }

    /**
     * On the album page, before any albums have arrived, the empty view gives way to the loading
     * view.
     */
    @Override
    public final void onStart2() {
        if (isDriveTabSelected()) {
            return;
        }
        if (allAlbums == null || allAlbums.isEmpty()) {
            isEmptyResult = false;
            showEmptyNoItems();
            hideEmptyView();
            if (mViewLoading != null) {
                mViewLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mainAdapter != null) {
            mainAdapter.applyConfiguration(newConfig);
            mainAdapter.notifyDataSetChanged();
            // After the adapter applies the new configuration, the album grid's span is taken from
            // its lastState; the Drive grid reads the column setting again. Padding is then
            // reapplied to every existing page.
            RecyclerView mainRecycler = recyclerViews[0];
            if (mainRecycler != null
                    && mainRecycler.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) mainRecycler.getLayoutManager();
                grid.setSpanCount(mainAdapter.lastState);
            }
        }
        RecyclerView pickerRecycler = recyclerViews[1];
        if (pickerRecycler != null
                && pickerRecycler.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerViews[1].getLayoutManager();
            grid.setSpanCount(SettingsUtil.getAlbumGridColumns(this));
        }
        for (int idx = 0; idx < recyclerViews.length; idx++) {
            RecyclerView recycler = recyclerViews[idx];
            if (recycler == null) continue;
            RecyclerView listRecycler = recyclerViews[1];
            applyListPadding(recycler);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a password set, the screen routes to setup: email setup when neither code nor
        // email is stored, otherwise pass setup when key_pref_is_access_code is true, otherwise
        // code setup.
        if (!ProtocolState.isPasswordSet()) {
            String setup = SettingsUtil.getEmail();
            String code = SetupCodeActivity.getSavedAccessCode();
            if (TextUtils.isEmpty(code) && TextUtils.isEmpty(setup)) {
                BaseActivity.launch(hostActivity, SetupEmailActivity.class);
                return;
            }
            boolean isPass = MultiTypeHolder.altInstance.getBooleanPref("key_pref_is_access_code", false);
            if (isPass) {
                BaseActivity.launch(hostActivity, SetupPassActivity.class);
                return;
            }
            BaseActivity.launch(hostActivity, SetupCodeActivity.class);
            return;
        }
        if (savedInstanceState == null) {
            // Set only on a fresh start, not when the activity is recreated from saved state.
            ProtocolState.getInstance().flag = true;
        }
    }

    @Override
    public final void onDestroy() {
        // Cancels every keyed Drive task tied to this screen so none of them reports back after it
        // is gone.
        VariantHolder.obtainCached().cancelTask(CLOUD_TASK_KEY);
        VariantHolder.obtainCached().cancelTask(CLOUD_TASK_KEY + "_refresh");
        VariantHolder.obtainCached().cancelTask(
                CLOUD_TASK_KEY + "_create_album");
        VariantHolder.obtainCached().cancelTask(CLOUD_TASK_KEY + "_delete");
        VariantHolder.obtainCached().cancelTask(
                CLOUD_TASK_KEY + "_delete_paths");
        MediaChangeNotifier.getInstance().release();
        super.onDestroy();
    }

    /**
     * Ignored on the Drive page, during a column change, or when the album type is 1. Only
     * movement over 100 ms apart is checked. Returning false lets the detector keep accumulating
     * span, so a slow pinch still adds up past the 1-pixel threshold. Example: index 1 with the
     * span shrinking by more than 1 pixel switches to 2.
     */
    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        if (isDriveTabSelected() || columnChanging) return true;
        if (SettingsUtil.getAlbumType() == 1) return true;
        if (detector.getTimeDelta() > 100L) {
            int columns = SettingsUtil.getAlbumGridIndex();
            float diff = detector.getCurrentSpan() - detector.getPreviousSpan();
            if (diff < -1.0f) {
                if (columns == 1) {
                    changeColumnCount(2);
                    return true;
                }
            } else if (diff > 1.0f) {
                if (columns == 2) {
                    changeColumnCount(1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false on the Drive page so the gesture is dropped there. On the album page it
     * disables pull-to-refresh and grid scrolling for the length of the pinch.
     */
    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        if (isDriveTabSelected()) return false;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(false);
        }
        if (gridLayoutManager != null) {
            gridLayoutManager.scrollingEnabled = false;
            columnChanging = false;
            return true;
        }
        return false;
    }

    /**
     * Undoes what onScaleBegin disabled and clears columnChanging so the next pinch can change
     * columns again.
     */
    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(true);
        }
        if (gridLayoutManager != null) {
            gridLayoutManager.scrollingEnabled = true;
            columnChanging = false;
        }
    }

    /**
     * Delivered on the main thread, so handleAlbumEvent can touch views and the adapters directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAlbumChanged(AlbumChangedEvent event) {
        handleAlbumEvent(event.album);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventDeleted(AlbumDeletedEvent event) {
        handleAlbumEvent(event.album);
    }

    /**
     * Album rows are redrawn every time. The Drive list reloads at once only when the Drive page
     * is shown and the screen is resumed; otherwise pendingDriveRefresh defers the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCloudBackupChanged(CloudBackupChangedEvent event) {
        if (mainAdapter != null) mainAdapter.notifyDataSetChanged();
        if (!driveTabEnabled) return;
        if (isPaused || !isDriveTabSelected()) {
            pendingDriveRefresh = true;
            return;
        }
        reloadCloudItems(false);
    }
}
