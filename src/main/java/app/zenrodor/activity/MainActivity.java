package app.zenrodor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.rate.RateDialogManager;
import app.zenrodor.R;
import app.zenrodor.adapter.BaseAlbumAdapter;
import app.zenrodor.callback.MainDialogClickListener;
import app.zenrodor.callback.MainMenuListener;
import app.zenrodor.callback.RecyclerSpanSizeLookup;
import app.zenrodor.task.MediaFileOps;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.vorlonsoft.android.rate.AppRate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import unnamed.DialogHelper;
import unnamed.AlbumAdapter;
import unnamed.AlbumItem2;
import unnamed.GalleryAlbum;
import unnamed.ContentChangedEvent;
import unnamed.MediaAlbumAdapter;
import unnamed.MediaItem2;
import unnamed.MediaChangeNotifier;
import unnamed.MediaLoadListener;
import unnamed.MediaUtils;
import unnamed.MultiTypeHolder;
import unnamed.ProtocolState;
import unnamed.SettingsUtil;
import unnamed.TrashManager;
import unnamed.TrashTask;

/**
 * Home screen and launcher. A two-page pager shows the timeline of all media on page 0 and the
 * albums on page 1; the tabs in the toolbar follow the pager. The toolbar menu opens the other
 * screens (secure album, favorites, trash, invite, settings), the album type and sort popups and
 * the new-album dialog. A long press selects media; the action toolbar then offers select all,
 * share and move to the secure album.
 */
public class MainActivity extends RecyclerViewActivity implements Toolbar.OnMenuItemClickListener {
    public static final String TAG = "MainActivity";
    /**
     * Index of the timeline page; DEFAULT_TAB is the page shown on a fresh start.
     */
    public static final int MAIN_INDEX = 0;
    public static final int ALBUM_INDEX = 1;
    public static final int DEFAULT_TAB = MAIN_INDEX;
    /**
     * Loader keys, one per page, so a reload of one page never cancels the other.
     */
    public static final String KEY_TIMELINE = MainActivity.class.getName().concat("_timeline");
    public static final String KEY_ALBUMS = MainActivity.class.getName().concat("_albums");
    /**
     * Picker result code; the picker reports its action under extra_action_picker.
     */
    public static final int REQ_PICKER = 103;
    /**
     * How the screen was last started: 0 by the launcher or a back route, 1 by restart.
     */
    public static int mode;
    /**
     * Counts full reloads of the main lists since the process started.
     */
    public static int sessionCounter;

    @BindView(R.id.tvToolbar) TextView mTvTitle;
    @BindView(R.id.tempMenu) View mTempMenu;
    @BindView(R.id.mainTabs) TabLayout mMainTabs;
    @BindView(R.id.mainPager) ViewPager mMainPager;

    /**
     * Index matches the pager page: 0 the timeline, 1 the albums. A slot is null until its page
     * exists and again after the pager destroys it.
     */
    public final RecyclerView[] pageRecyclerViews = new RecyclerView[2];
    public int currentTab = DEFAULT_TAB;
    /**
     * Last ViewPager scroll state; refresh is only allowed while it is idle (0).
     */
    public int pagerScrollState;
    public MainPagerAdapter mainPagerAdapter;

    public final GalleryAlbum timelineAlbum = new GalleryAlbum();
    public MediaAlbumAdapter timelineAdapter;
    /**
     * The timeline page's list, null until the page exists.
     */
    public RecyclerView timelineView;
    public ArrayList mediaItems = new ArrayList();

    public AlbumAdapter albumAdapter;
    public GridLayoutManager gridLayoutManager;
    public ArrayList albums = new ArrayList();
    /**
     * Album page layout: 1 list, 2 grid (key_pref_album_type).
     */
    public int albumLayout;
    /**
     * Album last opened from the album page.
     */
    public GalleryAlbum selectedAlbum;

    /**
     * Number of selected media shown in the action toolbar; 0 means no selection.
     */
    public int selectionMode;
    /**
     * Album ids reported changed that no listed album matched; the next album load picks them up.
     */
    public final HashSet pendingAlbumIds = new HashSet();
    public long nextRefreshAt;
    public boolean refreshPending;
    public boolean timelineDirty;

    /**
     * Brings the main screen to the front, closing every screen above it.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Starts the main screen in a new task, so a changed theme or language applies to every
     * screen.
     */
    public static void restart(Context context) {
        mode = 1;
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Deletes the trash items past the keep period, on the calling thread when now is set and
     * otherwise on the trash executor.
     */
    public static void deleteTrash(Context context, boolean now) {
        TrashTask task = new TrashTask(TrashManager.getInstance(context.getApplicationContext()), (byte) 0);
        if (now) {
            task.run();
        } else {
            TrashManager.executor.execute(task);
        }
    }

    public static void logChanges(ArrayList changes) {
        Log.d(TAG, "media changed: " + (changes == null ? "null" : String.valueOf(changes.size())));
    }

    /**
     * Album ids of the changed media; media without an album id are skipped.
     */
    public static HashSet collectAlbumIds(ArrayList changes) {
        HashSet ids = new HashSet();
        if (changes == null) {
            return ids;
        }
        for (Object item : changes) {
            if (item instanceof MediaItem2) {
                String albumId = ((MediaItem2) item).albumId;
                if (!TextUtils.isEmpty(albumId)) {
                    ids.add(albumId);
                }
            }
        }
        return ids;
    }

    @Override
    public final int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.app_name);
    }

    @Override
    public final boolean isAboutScreen() {
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        timelineAlbum.id = "timelineID";
        // Type 2 marks the timeline for MediaAlbumAdapter.
        timelineAlbum.type = 2;
        albumLayout = SettingsUtil.getAlbumType();
        if (bundle != null) {
            currentTab = bundle.getInt("main_current_tab", DEFAULT_TAB);
        }
        super.onCreate(bundle);
        // The rate library counts this launch and shows its dialog once its conditions are met.
        AppRate.with(this).setDialogManagerFactory(RateDialogManager.with(getApplicationContext())).monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("main_current_tab", currentTab);
    }

    @Override
    public final void initView() {
        super.initView();
        timelineAlbum.name = getString(R.string.timeline);
        mToolbar.inflateMenu(R.menu.menu_main);
        mToolbar.setOnMenuItemClickListener(this);
        mActionToolbar.inflateMenu(R.menu.menu_main_action);
        mActionToolbar.setOnMenuItemClickListener(this);
        setActionMenuVisible(false);

        // Tab order matches the pager pages: 0 timeline, 1 albums.
        mMainTabs.removeAllTabs();
        mMainTabs.addTab(mMainTabs.newTab().setText(R.string.timeline), MAIN_INDEX, currentTab == MAIN_INDEX);
        mMainTabs.addTab(mMainTabs.newTab().setText(R.string.album), ALBUM_INDEX, currentTab == ALBUM_INDEX);
        mMainTabs.addOnTabSelectedListener(new ActivityTabListener(this, (byte) 0));

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnChildScrollUpCallback(new RefreshStateListener(this));
        }
        // Both pages stay alive across tab switches.
        mMainPager.setOffscreenPageLimit(2);
        mainPagerAdapter = new MainPagerAdapter(this, (byte) 0);
        mMainPager.setAdapter(mainPagerAdapter);
        mMainPager.addOnPageChangeListener(new ActivityPagerListener(this, (byte) 0));
        mMainPager.setCurrentItem(currentTab, false);
        updateToolbarMenu();
    }

    @Override
    public final void onAfterCreate() {
        reloadAll();
    }

    @Override
    public final void onRefresh() {
        reloadAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbarMenu();
        // Changes reported while away, or ids no album matched, are picked up once the refresh
        // delay has passed.
        if ((refreshPending || !pendingAlbumIds.isEmpty()) && System.currentTimeMillis() >= nextRefreshAt) {
            refreshPending = false;
            pendingAlbumIds.clear();
            reloadAlbums(true);
        }
        if (timelineDirty) {
            timelineDirty = false;
            refreshTimeline();
        }
    }

    /**
     * A media change reloads the pages once a burst of changes is over, or on resume if the screen
     * is away.
     */
    @Override
    public final void eventContentResolverChanged(ContentChangedEvent event) {
        scheduleDelayedAction();
    }

    @Override
    public final void onPendingResume() {
        new MultiTypeHolder(this, (byte) 0).onMediaUpdated(null);
    }

    @Override
    public void onDestroy() {
        MediaLoadListener loader = MediaLoadListener.instance;
        if (loader != null) {
            loader.cancel(KEY_TIMELINE);
            loader.cancel(KEY_ALBUMS);
        }
        super.onDestroy();
    }

    // ── Pages ──────────────────────────────────────────────────────────

    /**
     * Called by MainPagerAdapter for each new page: page 0 gets the timeline adapter, page 1 the
     * album adapter in the stored layout.
     */
    public final void setupRecyclerView(RecyclerView recyclerView, int position) {
        if (position == MAIN_INDEX) {
            timelineView = recyclerView;
            int columns = SettingsUtil.getColumnCount(this);
            GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
            layoutManager.setSpanSizeLookup(new RecyclerSpanSizeLookup(this, 3));
            recyclerView.setLayoutManager(layoutManager);
            if (timelineAdapter == null) {
                // No settings provider: the main screen keeps the defaults.
                timelineAdapter = new MediaAlbumAdapter(this, glideRequestManager, timelineAlbum, currentConfig, columns, true, null);
                // The adapter shares this activity's selection map, as on the album screens.
                timelineAdapter.selectedItems = selectedItems;
                if (!mediaItems.isEmpty()) {
                    timelineAdapter.setData(mediaItems);
                }
            }
            recyclerView.setAdapter(timelineAdapter);
        } else {
            updateTab(recyclerView, position);
        }
    }

    /**
     * Lays the album page out again for the current album type: a list of one column or a grid
     * with the column count from settings.
     */
    public final void updateTab(RecyclerView recyclerView, int position) {
        if (recyclerView == null || position != ALBUM_INDEX) {
            return;
        }
        if (albumAdapter == null) {
            // No settings provider: the main screen keeps the defaults.
            albumAdapter = new BaseAlbumAdapter(this, glideRequestManager, currentConfig, true, null);
            albumAdapter.setItems(albums);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, getAlbumColumns());
        layoutManager.setSpanSizeLookup(new RecyclerSpanSizeLookup(this, 1));
        gridLayoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
        if (recyclerView.getAdapter() != albumAdapter) {
            recyclerView.setAdapter(albumAdapter);
        }
    }

    public final int getAlbumColumns() {
        return albumLayout == 1 ? 1 : SettingsUtil.getAlbumGridColumns(this);
    }

    /**
     * Applies an album layout (1 list, 2 grid) to the album page.
     */
    public final void updateLayout(int layout) {
        albumLayout = layout;
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(getAlbumColumns());
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rereads the album type and reloads the albums for it.
     */
    public final void reloadAlbumType() {
        reloadAlbums();
    }

    /**
     * Rebuilds the album page views for the current album type.
     */
    public final void updateAlbumViews() {
        updateTab(pageRecyclerViews[ALBUM_INDEX], ALBUM_INDEX);
        updateLayout(albumLayout);
    }

    /**
     * The page now shown became mRecyclerView; its padding follows the bars.
     */
    public final void onRecyclerViewChanged() {
        if (mRecyclerView != null) {
            updatePadding();
        }
    }

    /**
     * Title and menu follow the page shown.
     */
    public final void updatePageState(int position) {
        mTvTitle.setText(getString(position == ALBUM_INDEX ? R.string.album : R.string.timeline));
        updateToolbarMenu();
    }

    /**
     * Runs for every page once it is in the pager: the list gets the bar padding.
     */
    public final void initPage(RecyclerView recyclerView, int position) {
        recyclerView.setPaddingRelative(getStartInset(), getContentTopPadding(), getEndInset(), getNavigationBarHeight());
    }

    /**
     * Moves the pager to a page and selects its tab.
     */
    public final void showPage(int page) {
        if (mMainPager != null && mMainPager.getCurrentItem() != page) {
            mMainPager.setCurrentItem(page, false);
        }
        selectTab(page, false);
    }

    /**
     * Makes a page current: its list becomes mRecyclerView and its tab is selected. Selection
     * belongs to the timeline, so leaving it leaves action mode.
     */
    public final void selectTab(int tab, boolean fromUser) {
        if (tab < 0 || tab >= pageRecyclerViews.length) {
            return;
        }
        if (currentTab != tab && actionMode) {
            setActionMode(false);
        }
        currentTab = tab;
        RecyclerView recyclerView = pageRecyclerViews[tab];
        if (recyclerView != null) {
            mRecyclerView = recyclerView;
            onRecyclerViewChanged();
        }
        TabLayout.Tab selected = mMainTabs.getTabAt(tab);
        if (selected != null && !selected.isSelected()) {
            selected.select();
        }
        updatePageState(tab);
        if (fromUser) {
            showToolbar();
        }
    }

    public final boolean isAlbumTab() {
        return currentTab == ALBUM_INDEX;
    }

    /**
     * The album whose media the current page shows: the last opened album on the album page,
     * otherwise the timeline.
     */
    public final GalleryAlbum currentAlbum() {
        if (isAlbumTab() && selectedAlbum != null) {
            return selectedAlbum;
        }
        return timelineAlbum;
    }

    public final ArrayList getAlbumList() {
        return albums;
    }

    @Override
    public void updatePadding() {
        super.updatePadding();
        for (int i = 0; i < pageRecyclerViews.length; i++) {
            RecyclerView recyclerView = pageRecyclerViews[i];
            if (recyclerView != null) {
                initPage(recyclerView, i);
            }
        }
    }

    // ── Loading ────────────────────────────────────────────────────────

    /**
     * Reloads both pages; the refresh indicator stays until the loads return.
     */
    public final void reloadAll() {
        sessionCounter++;
        setLoading(true);
        refreshTimeline();
        reloadAlbums(true);
    }

    public final void refreshTimeline() {
        MediaLoadListener.instance.load(KEY_TIMELINE, timelineAlbum, 0, 6, new MainLoadCallback(this, (byte) 0));
    }

    public final void reloadAlbums() {
        albumLayout = SettingsUtil.getAlbumType();
        reloadAlbums(false);
    }

    /**
     * With showLoading the refresh indicator is shown until the albums arrive.
     */
    public final void reloadAlbums(boolean showLoading) {
        if (showLoading) {
            setLoading(true);
        }
        MediaLoadListener.instance.load(KEY_ALBUMS, null, 0, 0, new MainLoadCallback(this, (byte) 1));
    }

    public final void setLoading(boolean loading) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(loading);
        }
    }

    public final void onTimelineLoaded(ArrayList items) {
        // The loader hands back the list grouped under date headers and keeps the flat one, which the
        // timeline adapter groups itself.
        ArrayList flat = MediaChangeNotifier.getInstance().getTimelineMedia("timelineID");
        if (flat == null) {
            // A media change dropped the kept list meanwhile: the grouped list's media, without their headers.
            flat = new ArrayList();
            for (Object item : items == null ? new ArrayList() : items) {
                if (item instanceof MediaItem2) {
                    flat.add(item);
                }
            }
        }
        mediaItems = flat;
        timelineDirty = false;
        if (timelineAdapter != null) {
            timelineAdapter.setData(mediaItems);
        }
        updateEmptyView();
    }

    public final void onAlbumsLoaded(ArrayList items) {
        albums = items == null ? new ArrayList() : items;
        setLoading(false);
        if (albumAdapter != null) {
            albumAdapter.setItems(albums);
        }
        updateEmptyView();
    }

    /**
     * Removes from ids every album the album page lists and refreshes those albums in place; the
     * ids left belong to albums not listed yet.
     */
    public final void resolveChanges(ArrayList changes, HashSet ids) {
        HashSet listed = new HashSet();
        for (Object album : albums) {
            if (album instanceof AlbumItem2) {
                String id = ((AlbumItem2) album).id;
                if (id != null && ids.contains(id)) {
                    listed.add(id);
                }
            }
        }
        ids.removeAll(listed);
        if (albumAdapter != null && !listed.isEmpty()) {
            albumAdapter.notifyChangedIds(listed);
        }
    }

    public final void updateEmptyView() {
        boolean empty = isAlbumTab() ? albums.isEmpty() : mediaItems.isEmpty();
        if (empty) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    /**
     * Storage access was granted while this screen was open.
     */
    public final void onPermissionGranted() {
        reloadAll();
    }

    // ── Selection ──────────────────────────────────────────────────────

    @Override
    public void setActionMode(boolean actionMode) {
        super.setActionMode(actionMode);
        refreshToolbar(selectedItems.size());
    }

    /**
     * Shows the selection count; count 0 leaves action mode unless animate is false.
     */
    public final void updateSelectionMode(int count, boolean animate) {
        selectionMode = count;
        if (count > 0 && !actionMode) {
            setActionMode(true);
        } else if (count == 0 && actionMode && animate) {
            setActionMode(false);
        }
    }

    public final void refreshToolbar(int count) {
        selectionMode = count;
        mActionToolbar.setTitle(String.valueOf(count));
        setActionMenuVisible(count > 0);
    }

    @Override
    public final void onDataChanged() {
        if (timelineAdapter != null) {
            timelineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Move to the secure album after the warning was confirmed: without a password the secure
     * area is set up first, otherwise the secure album picker chooses the target.
     */
    public final void proceedHideFeature() {
        if (!ProtocolState.isPasswordSet()) {
            startActivity(new Intent(hostActivity, PrivacyMainActivity.class));
            return;
        }
        PrivacyAlbumPickerActivity.startPicker(hostActivity, 8);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_PICKER || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Action 8 is the secure album chosen for the selected media.
        if (data.getIntExtra("extra_action_picker", 0) == 8 && !selectedItems.isEmpty()) {
            Parcelable parcelable = data.getParcelableExtra("extra_album");
            if (parcelable instanceof AlbumItem2) {
                // The hidden media leave the timeline and their albums: both pages are reloaded.
                // The dialog gets a copy, since leaving action mode below clears the selection.
                MediaFileOps.confirmSecureMove(hostActivity, new LinkedHashMap(selectedItems), ((AlbumItem2) parcelable).path, items -> reloadAll());
                setActionMode(false);
            }
        }
    }

    // ── Menus ──────────────────────────────────────────────────────────

    /**
     * The album type item applies to the album page only; trash is listed while the trash is on.
     */
    public final void updateToolbarMenu() {
        if (mToolbar == null) {
            return;
        }
        MenuItem albumType = mToolbar.getMenu().findItem(R.id.action_album_type);
        if (albumType != null) {
            albumType.setVisible(isAlbumTab());
        }
        MenuItem trash = mToolbar.getMenu().findItem(R.id.action_trash);
        if (trash != null) {
            trash.setVisible(MultiTypeHolder.altInstance.getBooleanPref("prefTrash", false));
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort: {
                PopupMenu menu = new PopupMenu(hostActivity, mTempMenu, Gravity.END);
                menu.inflate(R.menu.menu_sort_date);
                menu.setOnMenuItemClickListener(new MainMenuListener(this, 1));
                menu.show();
                return true;
            }
            case R.id.action_album_type: {
                PopupMenu menu = new PopupMenu(hostActivity, mTempMenu, Gravity.END);
                menu.inflate(R.menu.menu_album_type);
                menu.setOnMenuItemClickListener(new AlbumTypeMenuListener(this));
                menu.show();
                return true;
            }
            case R.id.action_create_album:
                DialogHelper.getInstance().showStorageEditDialog(hostActivity, getString(R.string.create_album),
                        getString(R.string.create), new MainDialogClickListener(this, 1));
                return true;
            case R.id.action_trash:
                TrashActivity.launch(hostActivity, mTempMenu);
                return true;
            case R.id.action_invite:
                startActivity(new Intent(hostActivity, InviteActivity.class));
                return true;
            case R.id.action_setting:
                startActivity(new Intent(hostActivity, SettingActivity.class));
                return true;
            case R.id.action_select_all:
                selectAllMedia();
                return true;
            case R.id.action_share: {
                ArrayList list = new ArrayList(selectedItems.values());
                if (!list.isEmpty()) {
                    MediaUtils.shareMultipleMedia(hostActivity, list);
                }
                return true;
            }
            case R.id.action_move_to_secure:
                // The warning is shown once; after it was confirmed the move starts directly.
                if (MultiTypeHolder.altInstance.getBooleanPref("warning_hide_feature", false)) {
                    proceedHideFeature();
                } else {
                    DialogHelper.getInstance().showConfirmDialog(hostActivity, getString(R.string.move_to_secure_album),
                            getString(R.string.msg_warning_hide_feature), getString(R.string.ok), false,
                            new MainDialogClickListener(this, 0));
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Selects every media item of the timeline; headers are skipped.
     */
    public final void selectAllMedia() {
        selectedItems.clear();
        for (Object item : mediaItems) {
            if (item instanceof MediaItem2) {
                MediaItem2 media = (MediaItem2) item;
                if (media.id != null) {
                    selectedItems.put(media.id, media);
                }
            }
        }
        updateSelectionMode(selectedItems.size(), false);
        refreshToolbar(selectedItems.size());
        onDataChanged();
    }
}
