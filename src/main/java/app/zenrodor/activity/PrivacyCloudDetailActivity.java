/*
 * Shows one cloud folder's media inside the shared detail-album screen and runs backup, restore
 * and delete for it. launch packs a folder into the intent. initView rebuilds the album extra if
 * it does not match the folder id, then swaps in the cloud toolbar menus. Loads run as background
 * tasks under keys built from CLOUD_TAG. Restore and add go through the album picker; when
 * notification permission is still needed, the chosen lists wait in the pending fields until
 * onRequestPermissionsResult replays them. Backup-change events reload at once or, while paused,
 * set reloadPending for onResume to consume.
 */
package app.zenrodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.zenrodor.R;
import unnamed.ActivityTask;
import unnamed.AlbumItem;
import unnamed.AlbumItem2;
import unnamed.MediaChangeNotifier;
import unnamed.GalleryAlbum;
import unnamed.CloudBackupChangedEvent;
import unnamed.CloudBackupNotifier;
import unnamed.CloudService;
import unnamed.CloudTransferUtils;
import unnamed.MediaItem2;
import unnamed.NotificationPermissionRequest;
import unnamed.ProtocolState;
import unnamed.QuotaException;
import unnamed.StringUtils;
import unnamed.VariantHolder;

/**
 * Shows the contents of a cloud folder.
 */
public class PrivacyCloudDetailActivity extends BaseDetailAlbumActivity {

    /**
     * Base key for this screen's background tasks: plain loads use it as is, refreshes append
     * "_refresh" and deletes append "_delete", and onDestroy cancels all three.
     */
    public static final String CLOUD_TAG = PrivacyCloudDetailActivity.class.getName() + "_cloud";

    /**
     * Created in initView before the base class setup runs.
     */
    public CloudService driveHelper;
    public String cloudFolderId;
    public String cloudFolderName;
    /**
     * Set when a backup change arrives while the screen is paused, so the reload waits until
     * onResume.
     */
    public boolean reloadPending;

    // Pending state for the notification permission flow
    public ArrayList pendingBackupList;
    /**
     * Set from the selection when Restore is tapped, then kept through the picker and, if needed,
     * the notification permission request together with the target album; both are cleared before
     * the restore runs.
     */
    public ArrayList<String> pendingRestoreList;
    public GalleryAlbum pendingRestoreAlbum;
    /**
     * Maps a media id to its cloud entry; collectSelectedIds uses it to expand one selected item
     * into every backup path of that entry.
     */
    public final java.util.HashMap<String, AlbumItem> cloudInfoMap = new java.util.HashMap<>();

    /**
     * The id gets a "cloud:" prefix while path holds the bare folder id. A null folder id yields
     * id "cloud:" and an empty path. type 2 matches the value buildCloudMedia and the
     * folder picker use.
     */
    public static GalleryAlbum createCloudAlbum(@Nullable String folderId, @Nullable String folderName) {
        final GalleryAlbum item = new GalleryAlbum();
        item.id = "cloud:" + (folderId == null ? "" : folderId);
        item.name = TextUtils.isEmpty(folderName) ? "" : folderName;
        item.path = folderId == null ? "" : folderId;
        item.type = 2;
        return item;
    }

    public static MediaItem2 buildCloudMedia(@Nullable GalleryAlbum album, @Nullable String folderId, @Nullable AlbumItem cloudInfo) {
        if (cloudInfo == null || TextUtils.isEmpty(cloudInfo.path) || TextUtils.isEmpty(cloudInfo.fileId)) {
            return null;
        }
        final MediaItem2 media = new MediaItem2();
        media.id = cloudInfo.path;
        media.name = cloudInfo.name;
        // Encode the drive file and its optional preview into a media uri
        Uri.Builder builder = new Uri.Builder().scheme("zenrodor-drive").authority("media")
                .appendQueryParameter("id", cloudInfo.fileId)
                .appendQueryParameter("path", cloudInfo.path)
                .appendQueryParameter("size", String.valueOf(cloudInfo.size));
        if (!TextUtils.isEmpty(cloudInfo.previewId)) {
            builder.appendQueryParameter("previewId", cloudInfo.previewId)
                    .appendQueryParameter("previewPath", cloudInfo.previewPath)
                    .appendQueryParameter("previewSize", String.valueOf(cloudInfo.previewSize));
        }
        media.path = builder.build().toString();
        media.key = media.path;
        media.size = cloudInfo.size;
        // Integer division by 1000, so a modified value of 1,234,567 becomes 1234.
        media.dateModified = cloudInfo.modified / 1000L;
        media.albumId = album != null ? album.id : folderId;
        media.type = 2;
        // Video entries get media type 2, all others 1.
        media.mediaType = !cloudInfo.isVideo ? 1 : 2;
        media.metadata = cloudInfo.metadata;
        return media;
    }

    /**
     * Opens the detail screen for a folder. The intent carries a ready-built album plus the raw id
     * and name, so initView can check them against each other. When a view is given, its on-screen
     * position goes along as the transition origin; a null view leaves those extras out.
     */
    public static void launch(BaseActivity activity, View view, String folderId, String folderName) {
        Intent intent = new Intent(activity, PrivacyCloudDetailActivity.class);
        intent.putExtra("extra_album", createCloudAlbum(folderId, folderName));
        intent.putExtra("extra_cloud_folder_id", folderId);
        intent.putExtra("extra_cloud_folder_name", folderName);
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            intent.putExtra("extra_transition_x", location[0]);
            intent.putExtra("extra_transition_y", location[1]);
        }
        BaseDetailAlbumActivity.startActivitySafely(activity, intent);
    }

    @Override
    public final void initView() {
        // The extras are read and the album extra corrected before super.initView() runs, so any
        // base setup that reads extra_album gets an album whose path equals the folder id.
        cloudFolderId = getIntent().getStringExtra("extra_cloud_folder_id");
        cloudFolderName = getIntent().getStringExtra("extra_cloud_folder_name");
        if (getIntent().hasExtra("extra_album")) {
            GalleryAlbum album = getIntent().getParcelableExtra("extra_album");
            // A missing album, or one pointing at another folder, is replaced; with folder id "x"
            // the stored album has path "x" and id "cloud:x".
            if (album == null || !TextUtils.equals(album.path, cloudFolderId)) {
                getIntent().putExtra("extra_album", createCloudAlbum(cloudFolderId, cloudFolderName));
            }
        }
        driveHelper = new CloudService(hostActivity);

        super.initView();

        // Apply cloud color scheme
        int cloudBg = hostActivity.getColor(R.color.windows_background_cloud);
        View rootView = findViewById(R.id.rootView);
        if (rootView != null) rootView.setBackgroundColor(cloudBg);
        if (mRecyclerView != null) mRecyclerView.setBackgroundColor(cloudBg);
        mActionToolbar.inflateMenu(R.menu.action_menu_cloud_privacy);
        // The base menu is cleared before the cloud menu is inflated, so only cloud actions show;
        // the listener is set again so clicks reach onMenuItemClick here.
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.menu_cloud_detail_privacy);
        mToolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public final boolean isPasswordSetting() {
        return true;
    }

    @Override
    public final int getThemeBarColor() {
        return hostActivity.getColor(R.color.colorToolbarCloud);
    }

    /**
     * Delivered on the main thread. While the screen is paused the reload is only flagged, so
     * onResume runs it once however many events came in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCloudBackupChanged(CloudBackupChangedEvent event) {
        if (isPaused) {
            reloadPending = true;
        } else {
            reload();
        }
    }

    @Override
    public final void reloadAlbum() {
        reload();
    }

    /**
     * Pull-to-refresh uses the refresh flag and its own task key, so it runs apart from a plain
     * reload.
     */
    @Override
    public final void onRefresh() {
        loadData(true, false);
    }

    public final void refreshContent() {
        reload();
    }

    /**
     * Ignores positions outside the adapter and rows that are not media. Before opening the pager
     * it publishes the current media list through MediaChangeNotifier, keyed both by album id and
     * by album. The pager then gets the selected item's id and the folder id. An item with an
     * empty id stops after the list is published.
     */
    @Override
    public final void openMediaPager(int position, View itemView) {
        MediaItem2 item = null;
        if (mediaAdapter != null && position >= 0 && position < mediaAdapter.items.size()) {
            Object adapterItem = mediaAdapter.items.get(position);
            if (adapterItem instanceof MediaItem2) {
                item = (MediaItem2) adapterItem;
            }
        }
        if (item != null) {
            MediaChangeNotifier.getInstance().store(this.currentAlbum.id, getCloudMediaItems());
            MediaChangeNotifier.getInstance().putList(this.currentAlbum, getCloudMediaItems());
            if (!TextUtils.isEmpty(item.id)) {
                Intent intent = new Intent(this, PrivacyCloudImagePagerActivity.class);
                intent.putExtra("extra_album", this.currentAlbum);
                intent.putExtra("extra_id_selected", item.id);
                intent.putExtra("extra_cloud_folder_id", cloudFolderId);
                BaseImagePagerActivity.startWithSharedElement(this, intent, null, item.id);
            }
        }
    }

    /**
     * Every branch returns false. Restore keeps the selection and opens the album picker with
     * action 11, and Add opens it with action 12; both come back through onActivityResult. Delete
     * starts a background task under the delete key. Restore and Delete leave selection mode
     * afterward even when nothing was selected.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select_all:
                selectAllMedia();
                return false;

            case R.id.action_restore:
                ArrayList<String> ids = collectSelectedIds();
                // An empty selection skips the picker and leaves pendingRestoreList as it was.
                if (!ids.isEmpty()) {
                    pendingRestoreList = new ArrayList<>(ids);
                    PrivacyAlbumPickerActivity.startPicker(hostActivity, 11);
                }
                setActionMode(false);
                return false;

            case R.id.action_delete:
                ArrayList<String> deleteIds = collectSelectedIds();
                VariantHolder.obtainCached().executeTask(CLOUD_TAG + "_delete",
                        new ActivityTask(this, deleteIds, (byte) 2));
                setActionMode(false);
                return false;

            case R.id.action_add:
                PrivacyAlbumPickerActivity.startPicker(hostActivity, 12);
                return false;
        }
        return false;
    }

    /**
     * Builds the id list for restore and delete from the selected items. A media item with a cloud
     * entry contributes every path in its backupPaths; otherwise its own id is used when it is
     * non-empty. The HashSet drops duplicates, so two items sharing a path yield it once, and the
     * order of the result is not defined.
     */
    public final ArrayList<String> collectSelectedIds() {
        HashSet<String> ids = new HashSet<>();
        for (AlbumItem2 item : (Collection<AlbumItem2>) selectedItems.values()) {
            if (item instanceof MediaItem2) {
                AlbumItem cloudInfo = cloudInfoMap.get(item.id);
                if (cloudInfo != null) {
                    ids.addAll(cloudInfo.backupPaths);
                } else if (!TextUtils.isEmpty(item.id)) {
                    ids.add(item.id);
                }
            }
        }
        return new ArrayList<>(ids);
    }

    /**
     * Only request code 103 is handled here; all others go to the base class. The action type in
     * extra_action_picker matches the code passed to startPicker: 11 restores the stored ids into
     * the returned album, and 12 backs up the returned media.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                final int actionType = data.getIntExtra("extra_action_picker", 0);
                if (actionType == 11) {
                    final GalleryAlbum targetAlbum = data.getParcelableExtra("extra_album");
                    // The pending list is copied and both fields are cleared first, so a later
                    // result cannot reuse this selection. They are set again only if the
                    // permission request has to wait.
                    final ArrayList<String> pending = pendingRestoreList == null ? null : new ArrayList<>(pendingRestoreList);
                    pendingRestoreList = null;
                    pendingRestoreAlbum = null;

                    if (pending != null && !pending.isEmpty()) {
                        if (CloudBackupNotifier.needsNotificationPermission(hostActivity)) {
                            pendingRestoreList = new ArrayList<>(pending);
                            pendingRestoreAlbum = targetAlbum;
                            CloudBackupNotifier.requestNotificationPermission(hostActivity,
                                    new NotificationPermissionRequest(this, (byte) 1));
                        } else {
                            restoreMedias(targetAlbum, pending);
                        }
                    }
                } else if (actionType == 12) {
                    final ArrayList imagePaths = data.getParcelableArrayListExtra("extra_medias");
                    if (imagePaths != null && !imagePaths.isEmpty()) {
                        // Without permission the chosen media wait in pendingBackupList, and the
                        // request carries a callback marked 0, where restore uses 1.
                        if (CloudBackupNotifier.needsNotificationPermission(hostActivity)) {
                            pendingBackupList = new ArrayList<>(imagePaths);
                            CloudBackupNotifier.requestNotificationPermission(hostActivity,
                                    new NotificationPermissionRequest(this, (byte) 0));
                        } else {
                            backupMedias(imagePaths);
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On request code 115, if CloudBackupNotifier reports the result as granted, a waiting backup
     * runs first and otherwise the waiting restore runs. Each field is cleared before its call. If
     * no restore is waiting, restoreMedias gets null and returns at once. A refused result leaves
     * the pending fields untouched.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 115) {
            if (CloudBackupNotifier.onPermissionResult(hostActivity, grantResults)) {
                // Run the action that waited for the notification permission
                if (pendingBackupList != null) {
                    final ArrayList pending = pendingBackupList == null ? null : new ArrayList<>(pendingBackupList);
                    pendingBackupList = null;
                    backupMedias(pending);
                } else {
                    final ArrayList<String> pending = pendingRestoreList == null ? null : new ArrayList<>(pendingRestoreList);
                    final GalleryAlbum targetAlbum = pendingRestoreAlbum;
                    pendingRestoreList = null;
                    pendingRestoreAlbum = null;
                    restoreMedias(targetAlbum, pending);
                }
            }
        }
    }

    /**
     * A plain reload: refresh off and reload on, under CLOUD_TAG.
     */
    public final void reload() {
        loadData(false, true);
    }

    /**
     * Refresh loads run under CLOUD_TAG + "_refresh" and all others under CLOUD_TAG, the same keys
     * that onDestroy cancels.
     */
    public final void loadData(boolean isRefresh, boolean isReload) {
        String tag = isRefresh ? StringUtils.concat(CLOUD_TAG, "_refresh") : CLOUD_TAG;
        VariantHolder.obtainCached().executeTask(tag, new DetailLoadCallback(this, isReload, isRefresh));
    }

    /**
     * Copies the list before enqueueing, so later changes to the caller's list do not reach the
     * queued copy. The Drive folder name is the name from the intent, else the current album's
     * name, else "". The returned state's flag picks the started or queued toast. QuotaException
     * shows the already-running message, and any other exception shows the failure message.
     */
    public final void backupMedias(ArrayList imagePaths) {
        if (imagePaths == null || imagePaths.isEmpty()) {
            return;
        }
        final ArrayList safeCopy = new ArrayList<>(imagePaths);
        try {
            final String backupFolderName = !TextUtils.isEmpty(cloudFolderName) ? cloudFolderName :
                    (currentAlbum == null ? "" : currentAlbum.name);
            ProtocolState running = CloudTransferUtils.enqueueBackup(hostActivity, safeCopy, backupFolderName);
            Toast.makeText(hostActivity,
                    running.flag ? R.string.google_drive_backup_sync_started : R.string.google_drive_backup_queued, Toast.LENGTH_SHORT)
                    .show();
        } catch (QuotaException ex) {
            Toast.makeText(hostActivity, R.string.cloud_task_already_running, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(hostActivity, R.string.google_drive_backup_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Enqueues the restore of the given cloud ids into the target album's path, using "" when no
     * album came back; null or empty ids do nothing. The toasts follow the same started, queued,
     * already-running and failed pattern as backupMedias.
     */
    public final void restoreMedias(@Nullable GalleryAlbum album, @Nullable ArrayList<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        try {
            ProtocolState running = CloudTransferUtils.enqueueRestore(hostActivity, ids,
                    album == null ? "" : album.path);
            Toast.makeText(hostActivity,
                    running.flag ? R.string.cloud_restore_started : R.string.cloud_restore_queued,
                    Toast.LENGTH_SHORT).show();
        } catch (QuotaException ex) {
            Toast.makeText(hostActivity, R.string.cloud_task_already_running, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(hostActivity, R.string.cloud_restore_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the reload that eventCloudBackupChanged deferred; the flag is cleared first so the
     * reload happens only once.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (reloadPending) {
            reloadPending = false;
            reload();
        }
    }

    /**
     * Cancels all three task keys this screen uses before the base class teardown.
     */
    @Override
    public final void onDestroy() {
        VariantHolder.obtainCached().cancelTask(CLOUD_TAG);
        VariantHolder.obtainCached().cancelTask(CLOUD_TAG + "_refresh");
        VariantHolder.obtainCached().cancelTask(CLOUD_TAG + "_delete");
        super.onDestroy();
    }

    /**
     * Any data change reported by the base class leads to a full reload of the folder.
     */
    @Override
    public final void notifyDataChanged() {
        reload();
    }

    @Override
    public final void startAlbumAction(@NonNull GalleryAlbum item) {
        // Not used for cloud folders
    }

    /**
     * Collects only the MediaItem2 rows from the adapter and skips other row types; returns an
     * empty list when the adapter or its items are missing.
     */
    @NonNull
    public final ArrayList<MediaItem2> getCloudMediaItems() {
        ArrayList<MediaItem2> items = new ArrayList<>();
        if (mediaAdapter != null && mediaAdapter.items != null) {
            for (Object item : mediaAdapter.items) {
                if (item instanceof MediaItem2) {
                    items.add((MediaItem2) item);
                }
            }
        }
        return items;
    }
}
