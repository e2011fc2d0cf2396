/*
 * Shows the user's Google Drive backups as a selectable grid and runs restore, delete,
 * album-creation and sign-out actions on them. Startup checks Drive authorization and either opens
 * the intro screen or loads items through a keyed background task; change events, refreshes,
 * resumes and selection changes all lead back to loadCloudItems. Selection lives in
 * selectedItems2, and selection changes push a fresh key set to the adapter and retitle the action
 * toolbar. A restore is a chain: selected paths wait in pendingRestoreItems, an album picker
 * returns a target, and a notification-permission request may come before restoreItems queues the
 * transfer. Work is keyed by variants of TASK_KEY_PREFIX so onDestroy can cancel each key.
 */
package app.zenrodor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import app.zenrodor.R;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionClickListener;
import unnamed.ActivityTask;
import unnamed.GalleryAlbum;
import unnamed.AlbumItem;
import unnamed.AlbumPickerAdapter;
import unnamed.AlbumSelectionListener;
import unnamed.CloudActionListener;
import unnamed.CloudBackupChangedEvent;
import unnamed.CloudBackupNotifier;
import unnamed.CloudDeleteTask;
import unnamed.CloudService;
import unnamed.CloudTransferUtils;
import unnamed.CommonUtils2;
import unnamed.DialogHelper;
import unnamed.DriveBackup;
import unnamed.DriveBackupManager;
import unnamed.ItemOptionsClickListener;
import unnamed.PendingRestoreRunnable;
import unnamed.ProtocolState;
import unnamed.QuotaException;
import unnamed.SettingsUtil;
import unnamed.VariantHolder;

public class PrivacyCloudActivity extends RecyclerViewActivity implements CloudActionListener,
        AlbumSelectionListener, Toolbar.OnMenuItemClickListener {

    /**
     * Base key for background tasks; the suffixes "_refresh", "_delete", "_delete_paths" and
     * "_create_album" keep each kind of work under its own key so onDestroy can cancel each one
     * separately.
     */
    public final static String TASK_KEY_PREFIX = PrivacyCloudActivity.class.getName() + "_cloud";

    /**
     * Bound by PrivacyCloudActivity_ViewBinding and set to null again on unbind.
     */
    @BindView(R.id.loadingView)
    public View mViewLoading;

    public AlbumPickerAdapter adapter;
    public CloudService driveHelper;
    /**
     * Set when a backup-change event arrives while paused; onResume clears it and reloads once,
     * and sign-out clears it before finishing.
     */
    public boolean reloadOnResume;
    /**
     * Selected items keyed by AlbumItem.getKey(), so selecting the same key again removes it
     * rather than adding a duplicate; insertion order is kept.
     */
    public final LinkedHashMap<String, AlbumItem> selectedItems2 = new LinkedHashMap<>();

    /**
     * Paths waiting for a restore target. The restore menu action sets them before opening the
     * picker, and they are set again only while a notification permission is being requested; each
     * consumer copies them and then clears them.
     */
    public ArrayList<String> pendingRestoreItems;
    /**
     * Target album held only while the notification-permission request is pending.
     */
    public GalleryAlbum pendingAlbum;

    public boolean pendingFlag;

    @Override
    public final int getContentLayout() {
        return R.layout.main_privacy_activity;
    }

    @Override
    public final int getThemeBarColor() {
        return getColor(R.color.colorToolbarCloud);
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.cloud);
    }

    @Override
    public final void onAfterCreate() {
        loadOrSetupDrive();
    }

    @Override
    public final void loadOrSetupDrive() {
        // Without authorization nothing is loaded here; the empty view is hidden and the intro
        // screen is started instead.
        if (!GoogleDriveBackupIntroActivity.isBackupAuthorized(hostActivity)) {
            hideEmptyView();
            GoogleDriveBackupIntroActivity.start(hostActivity);
            return;
        }

        loadCloudItems(false);
    }

    @Override
    public final void initView() {
        super.initView();

        int statusBarBgColor = hostActivity.getColor(R.color.windows_background_cloud);

        View rootView = findViewById(R.id.rootView);
        if (rootView != null) {
            rootView.setBackgroundColor(statusBarBgColor);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setBackgroundColor(statusBarBgColor);
        }

        mActionToolbar.setOnMenuItemClickListener(this);
        mActionToolbar.inflateMenu(R.menu.action_menu_cloud_privacy);

        mToolbar.setOnMenuItemClickListener(this);
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.menu_privacy_drive);

        driveHelper = new CloudService(hostActivity);

        adapter = new AlbumPickerAdapter(hostActivity, glideRequestManager, this);
        // The column count comes from settings, and onConfigurationChanged applies it again.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, SettingsUtil.getAlbumGridColumns(this)));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public final boolean allowsSelection() {
        return true;
    }

    /**
     * Delivered on the main thread, so the reload or the flag update runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCloudBackupChanged(CloudBackupChangedEvent event) {
        // While paused the reload is deferred to the next onResume.
        if (isPaused)
            reloadOnResume = true;
        else
            loadCloudItems(false);
    }

    @Override
    public final void onRefresh() {
        loadCloudItems(false);
    }

    @Override
    public final void onAlbumClick(View view, AlbumItem item) {
        // In action mode a click only toggles selection; otherwise a folder opens its detail
        // screen and any other item gets the options dialog.
        if (actionMode) {
            toggleSelection(item);
        } else if (item.isFolder()) {
            PrivacyCloudDetailActivity.launch(hostActivity, view, item.folderId, item.title);
        } else {
            // Copies the item's backup paths, so the dialog works on its own list; the empty
            // drive-id list means the dialog offers only restore and delete-from-Drive for these
            // paths.
            ArrayList<String> paths = new ArrayList<>(item.backupPaths);
            if (item.isFolder()) {
                VariantHolder.obtainCached().executeTask(
                        TASK_KEY_PREFIX + "_delete_paths",
                        new ActivityTask(this, item, (byte) 1));
            } else {
                showItemOptionsDialog(item.title, paths, new ArrayList<>());
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Result from the album picker; action 11 matches the value passed to startPicker in the
        // restore menu action.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK && intent != null) {
                int action = intent.getIntExtra("extra_action_picker", 0);

                if (action == 11) {
                    GalleryAlbum targetAlbum = intent.getParcelableExtra("extra_album");

                    // The pending fields are copied and cleared before branching, so a later
                    // result cannot restore the same paths a second time.
                    ArrayList<String> itemsToRestore = pendingRestoreItems != null
                            ? new ArrayList<>(pendingRestoreItems) : null;
                    pendingRestoreItems = null;
                    pendingAlbum = null;

                    if (itemsToRestore != null && !itemsToRestore.isEmpty()) {
                        // If a notification permission is needed, the items and album are stored
                        // again and restored later in onRequestPermissionsResult under request
                        // code 115.
                        if (CloudBackupNotifier.needsNotificationPermission(hostActivity)) {

                            pendingRestoreItems = new ArrayList<>(itemsToRestore);
                            pendingAlbum = targetAlbum;
                            CloudBackupNotifier.requestNotificationPermission(hostActivity,
                                    new PendingRestoreRunnable(this, (byte) 11));
                        } else {
                            restoreItems(targetAlbum, itemsToRestore);
                        }
                    }
                }
            }
        } else if (requestCode == 114 ) {
            // Any result other than RESULT_OK closes the screen instead of loading.
            if (resultCode == RESULT_OK) {
                loadCloudItems(false);
            } else {
                finish();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
            layoutManager.setSpanCount(SettingsUtil.getAlbumGridColumns(this));
        }
    }

    @Override
    public final void onDestroy() {
        // All five task keys are cancelled before the base class tears down.
        VariantHolder.obtainCached().cancelTask(TASK_KEY_PREFIX);
        VariantHolder.obtainCached().cancelTask(TASK_KEY_PREFIX + "_refresh");
        VariantHolder.obtainCached().cancelTask(TASK_KEY_PREFIX + "_delete");
        VariantHolder.obtainCached().cancelTask(TASK_KEY_PREFIX + "_delete_paths");
        VariantHolder.obtainCached().cancelTask(TASK_KEY_PREFIX + "_create_album");
        super.onDestroy();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Sets remove duplicates: non-folder items add their backup paths and folders add
                // a non-empty folderId. For example, two files sharing path "a" plus folder "f1"
                // give toDelete [a] and deleteFolders [f1]; order is not kept.
                Set<String> uriStrings = new HashSet<>();
                Set<String> driveIds = new HashSet<>();
                for (AlbumItem album : selectedItems2.values()) {
                    if (album == null) {
                        continue;
                    }
                    if (!album.isFolder()) {
                        uriStrings.addAll(album.backupPaths);
                    } else if (!TextUtils.isEmpty(album.folderId)) {
                        driveIds.add(album.folderId);
                    }
                }
                ArrayList<String> toDelete = new ArrayList<>(uriStrings);
                ArrayList<String> deleteFolders = new ArrayList<>(driveIds);

                // deleteCloudItems does nothing when both lists are empty; leaving action mode
                // afterwards clears the selection.
                deleteCloudItems(toDelete, deleteFolders);
                setActionMode(false);
                break;
            case R.id.action_select_all:
                // Rebuilds the selection from every non-null adapter item and pushes the whole key
                // set at once.
                selectedItems2.clear();
                if (adapter != null) {
                     for (AlbumItem album : adapter.items) {
                        if (album != null) selectedItems2.put(album.getKey(), album);
                    }
                    adapter.setSelectedKeys(new HashSet<>(selectedItems2.keySet()));
                }
                setActionMode(true);
                updateSelectionTitle();
                break;
            case R.id.action_sign_out:
                setActionMode(false);

                // Local backup prefs and data are wiped before the Drive sign-out. The selection
                // and grid are then emptied and reloadOnResume is cleared so nothing reloads. A
                // default event is posted and the screen closes.
                CommonUtils2.clearDriveBackupPrefs();
                DriveBackupManager.deleteAllBackupData(hostActivity);

                DriveBackup.buildSignInClient(hostActivity).signOut();

                selectedItems2.clear();

                if (adapter != null) {
                    ArrayList<AlbumItem> emptyItems = new ArrayList<>();
                    adapter.items.clear();
                    adapter.items.addAll(emptyItems);
                    adapter.notifyDataSetChanged();
                }

                reloadOnResume = false;
                CommonUtils2.postDefaultEvent();
                finish();
                break;
            case R.id.action_restore:
                // Every selected item, folder or not, adds its backup paths, and shared paths are
                // counted once.
                HashSet<String> restoreUriStrings = new HashSet<>();

                for (AlbumItem album : selectedItems2.values()) {
                    if (album != null) {
                        restoreUriStrings.addAll(album.backupPaths);
                    }
                }

                ArrayList<String> toRestore = new ArrayList<>(restoreUriStrings);
                // With no paths the picker is not opened, but action mode still ends below.
                if (!toRestore.isEmpty()) {
                    pendingRestoreItems = new ArrayList<>(toRestore);
                    PrivacyAlbumPickerActivity.startPicker(hostActivity, 11);
                }

                setActionMode(false);
                break;
            case R.id.action_create_album:
                // The name typed into the dialog is handled by ActionClickListener with tag 14.
                DialogHelper.getInstance().showStorageEditDialog(hostActivity, getString(R.string.create_album),
                        getString(R.string.create), new ActionClickListener(this, (byte) 14));
                break;
        }
        // Returns false for every item.
        return false;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 115) {
            // On a denied result the pending items stay stored; on a grant they are copied,
            // cleared and restored.
            if (CloudBackupNotifier.onPermissionResult(hostActivity, grantResults)) {
                ArrayList<String> pendingItems = pendingRestoreItems != null
                        ? new ArrayList<>(pendingRestoreItems) : null;
                GalleryAlbum pendingTarget = pendingAlbum;
                pendingRestoreItems = null;
                pendingAlbum = null;
                // restoreItems returns early if the items are null or empty.
                restoreItems(pendingTarget, pendingItems);
            }
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        if (reloadOnResume) {
            reloadOnResume = false;
            loadCloudItems(false);
        }
    }

    @Override
    public final void onAlbumSelected(AlbumItem album) {
        toggleSelection(album);
        setActionMode(true);
    }

    @Override
    public final void onDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onSelectionChanged() {
        // Reloads under the "_refresh" key with silently set to true.
        loadCloudItems(true);
    }

    @Override
    public final void onFastScrollChanged(int position) {
        // Positions outside the adapter's range are ignored.
        if (adapter != null && position >= 0 && position < adapter.items.size()) {
            AlbumItem album = (AlbumItem) adapter.items.get(position);
            toggleSelection(album);
        }
    }

    @Override
    public final void setActionMode(boolean on) {
        // Turning the mode on keeps the current selection; turning it off clears the map and the
        // adapter's keys before the base class hides the bar.
        if (on) {
            super.setActionMode(true);
            updateSelectionTitle();
        } else {
            selectedItems2.clear();
            if (adapter != null) adapter.setSelectedKeys(new HashSet<>());
            super.setActionMode(false);
        }
    }

    /**
     * silently picks the "_refresh" key instead of the base key and is passed on to
     * AlbumLoadCallback2.
     */
    public final void loadCloudItems(boolean silently) {
        VariantHolder.obtainCached().executeTask(
                silently ? TASK_KEY_PREFIX + "_refresh" : TASK_KEY_PREFIX,
                new AlbumLoadCallback2(this, silently, (byte) 0));
    }

    public final void updateSelectionTitle() {
        // The title is the selection count; the action menu is visible only when something is
        // selected.
        mActionToolbar.setTitle(String.valueOf(selectedItems2.size()));
        setActionMenuVisible(!selectedItems2.isEmpty());
    }

    public final void toggleSelection(AlbumItem album) {
        if (album == null) {
            return;
        }

        String key = album.getKey();
        if (selectedItems2.containsKey(key)) {
            selectedItems2.remove(key);
        } else {
            selectedItems2.put(key, album);
        }

        if (adapter != null) {
            adapter.setSelectedKeys(new HashSet<>(selectedItems2.keySet()));
        }

        updateSelectionTitle();
        // Removing the last selected item ends action mode.
        if (selectedItems2.isEmpty()) {
            setActionMode(false);
        }
    }

    /**
     * driveIds must be non-null because it is read without a check; paths may be null.
     */
    public final void showItemOptionsDialog(String title, ArrayList<String> paths, ArrayList<String> driveIds) {
        boolean hasRestore = paths != null && !paths.isEmpty();
        // The options are [restore, delete] when restore paths exist, otherwise [delete].
        // hasRestore goes to the listener along with the lists.
        if (hasRestore || !driveIds.isEmpty()) {

            ArrayList<String> optionsList = new ArrayList<>();

            if (hasRestore) {
                optionsList.add(getString(R.string.restore));
            }

            optionsList.add(getString(R.string.delete_from_google_drive));

            String[] optionsArray = optionsList.toArray(new String[0]);

            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity).setTitle(title);
            builder.setItems(optionsArray, new ItemOptionsClickListener(this, hasRestore, paths, driveIds, (byte) 0));
            builder.show();
        }
    }

    /**
     * Runs one "_delete" task for both the Drive folder ids and the backup paths. driveIds must be
     * non-null; paths may be null.
     */
    public final void deleteCloudItems(ArrayList<String> paths, ArrayList<String> driveIds) {
        boolean hasPaths = paths != null && !paths.isEmpty();
        boolean hasDrive = !driveIds.isEmpty();
        if (!hasPaths && !hasDrive) {
            return;
        }

        VariantHolder.obtainCached().executeTask(TASK_KEY_PREFIX + "_delete",
                new CloudDeleteTask(this, hasDrive, driveIds, hasPaths, paths, (byte) 0));
    }

    public final void restoreItems(GalleryAlbum targetAlbum, ArrayList<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }

        try {
            // A null album becomes an empty target path.
            String targetPath = targetAlbum == null ? "" : targetAlbum.path;

            ProtocolState result = CloudTransferUtils.enqueueRestore(hostActivity, paths, targetPath);

            boolean started = result.flag;
            // The returned flag chooses the "started" message over the "queued" message.
            int message = started ? R.string.cloud_restore_started : R.string.cloud_restore_queued;
            Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
        } catch (QuotaException exception) {
            Toast.makeText(hostActivity, R.string.cloud_task_already_running, Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            Toast.makeText(hostActivity, R.string.cloud_restore_failed, Toast.LENGTH_SHORT).show();
        }
    }

}
