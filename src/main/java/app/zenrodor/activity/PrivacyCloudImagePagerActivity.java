/*
 * Shows the media of one cloud backup folder in a pager and lets the user restore or delete the
 * current item there. onAfterCreate reads the folder id and queues a load through VariantHolder: a
 * full load via ImageTask when the base pager has no media yet, or only a metadata task when it
 * does. indexCloudItems maps each shown media id to its cloud record, and collectCloudIds reads
 * that map to get the backup ids that delete and restore act on. A restore goes through an album
 * picker and possibly a notification permission request, with the ids and target album held in
 * fields between steps. Every queued task is keyed from cloudCacheKeyPrefix, so onDestroy can
 * cancel them by key.
 */
package app.zenrodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.zenrodor.R;

import unnamed.AlbumItem;
import unnamed.AlbumItem2;
import unnamed.GalleryAlbum;
import unnamed.CloudBackupChangedEvent;
import unnamed.CloudBackupNotifier;
import unnamed.CloudDeleteClickListener;
import unnamed.CloudMetadataCallback;
import unnamed.CloudService;
import unnamed.CloudTransferUtils;
import unnamed.DialogHelper;
import unnamed.ImageTask;
import unnamed.MediaItem2;
import unnamed.NotificationPermissionRequest;
import unnamed.ProtocolState;
import unnamed.QuotaException;
import unnamed.VariantHolder;

public class PrivacyCloudImagePagerActivity extends BaseImagePagerActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * Task key base: full loads run under this key and metadata refreshes under it plus
     * "_metadata". onDestroy also cancels the "_delete" suffix.
     */
    public static final String cloudCacheKeyPrefix = PrivacyCloudImagePagerActivity.class.getName() + "_cloud";

    public CloudService cloudLoader;
    public String cloudFolderId;
    /**
     * Maps a media id, as built by PrivacyCloudDetailActivity.buildCloudMedia, to its cloud
     * record. indexCloudItems rebuilds it, and collectCloudIds and the detail menu item read it.
     */
    public final HashMap cloudItemsById = new HashMap();
    /**
     * Set as soon as any load is queued, so a repeated onAfterCreate does not queue a second
     * initial load.
     */
    public boolean loadStarted;
    /**
     * Set when a backup change arrives while paused; onResume clears it and reloads once.
     */
    public boolean reloadPending;
    /**
     * Restore ids, and later the target album, kept across the album picker and the notification
     * permission request.
     */
    public ArrayList pendingRestoreList;
    public GalleryAlbum pendingRestoreAlbum;

    @Override
    public final boolean isPasswordSetting() {
        return true;
    }

    @Override
    public final void onAfterCreate() {
        // Both fields are set before super.onAfterCreate() so they already exist while the base
        // setup runs.
        cloudFolderId = getIntent().getStringExtra("extra_cloud_folder_id");
        cloudLoader = new CloudService(hostActivity);
        super.onAfterCreate();
        // With media already present, only the metadata task runs. Otherwise a full load starts
        // with no progress dialog (showProgress false), and that call sets loadStarted itself.
        boolean hasItems = mediaItems != null && !mediaItems.isEmpty();
        if (!loadStarted) {
            if (!hasItems) {
                loadCloudMetadata(false);
                return;
            }
            loadStarted = true;
            VariantHolder.obtainCached().executeTask(cloudCacheKeyPrefix + "_metadata", new CloudMetadataCallback(this, (byte) 1));
        }
    }

    @Override
    public final void onAfterViewsBound() {
        super.onAfterViewsBound();
        mToolbar.setOnMenuItemClickListener(this);
        View itemRestore = findViewById(R.id.itemRestore);
        View itemShare = findViewById(R.id.itemShare);
        View itemEdit = findViewById(R.id.itemEdit);
        View itemDelete = findViewById(R.id.itemDelete);
        // Restore and delete are shown, share and edit are hidden. Each view is null-checked
        // because findViewById returns null when the layout lacks that id.
        if (itemRestore != null) itemRestore.setVisibility(View.VISIBLE);
        if (itemShare != null) itemShare.setVisibility(View.GONE);
        if (itemEdit != null) itemEdit.setVisibility(View.GONE);
        if (itemDelete != null) itemDelete.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClickDelete() {
        AlbumItem2 mediaItem = currentMedia();
        ArrayList ids = collectCloudIds();
        // No dialog opens without a current item and at least one backup id. The confirm listener
        // receives the ids collected now, not the ones present when the button is tapped.
        if (mediaItem == null || ids.isEmpty()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity).setTitle(mediaItem.name);
        builder.setMessage(R.string.delete_from_google_drive);
        builder.setPositiveButton(R.string.delete, new CloudDeleteClickListener(this, ids, (byte) 0))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public final void onClickRestore() {
        ArrayList ids = collectCloudIds();
        if (ids.isEmpty()) return;
        // The ids are kept until the picker returns; onActivityResult only acts on a result whose
        // picker action is 11, the value passed here.
        pendingRestoreList = new ArrayList(ids);
        PrivacyAlbumPickerActivity.startPicker(hostActivity, 11);
    }

    @Override
    public final void requestAlbumReload() {
        loadCloudMetadata(true);
    }

    /**
     * Returns distinct ids, in no set order because a HashSet is used. A known cloud record gives
     * all its backupPaths, so [a, b, a] yields a and b. Otherwise the media id itself is used if
     * it is not empty. With no current media the result is an empty list.
     */
    public final ArrayList collectCloudIds() {
        HashSet ids = new HashSet();
        AlbumItem2 mediaItem = currentMedia();
        if (mediaItem == null) return new ArrayList();
        AlbumItem cloudItem = (AlbumItem) cloudItemsById.get(mediaItem.id);
        if (cloudItem != null) {
            ids.addAll(cloudItem.backupPaths);
        } else if (!TextUtils.isEmpty(mediaItem.id)) {
            ids.add(mediaItem.id);
        }
        return new ArrayList(ids);
    }

    /** Shows the loading dialog while a full load of the folder runs; the load's end dismisses it. */
    public final void showLoading() {
        DialogHelper.getInstance().showLoading(hostActivity, getString(R.string.please_wait));
    }

    /** Shows the folder's media built from a full load. */
    public final void showItems(ArrayList<MediaItem2> items) {
        onResults(items);
    }

    /**
     * Used both for the first load (showProgress false) and for reloads after changes (true). Each
     * run goes under the same bare key, the one onDestroy cancels.
     */
    public final void loadCloudMetadata(boolean showProgress) {
        loadStarted = true;
        VariantHolder.obtainCached().executeTask(cloudCacheKeyPrefix, new ImageTask(this, showProgress));
    }

    /**
     * Clears first, so records from an earlier load never outlive a new one, and a null list
     * leaves the map empty. Records for which buildCloudMedia returns null are skipped. If two
     * records give the same media id, the later one wins.
     */
    public final void indexCloudItems(ArrayList cloudItems) {
        cloudItemsById.clear();
        if (cloudItems == null) return;
        for (Object o : cloudItems) {
            AlbumItem cloudItem = (AlbumItem) o;
            AlbumItem2 mediaItem = PrivacyCloudDetailActivity.buildCloudMedia(album, cloudFolderId, cloudItem);
            if (mediaItem != null) {
                cloudItemsById.put(mediaItem.id, cloudItem);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCloudBackupChanged(CloudBackupChangedEvent event) {
        // A visible pager reloads at once; a paused one defers the reload to onResume so it is not
        // run while hidden.
        if (!isPaused) {
            loadCloudMetadata(true);
        } else {
            reloadPending = true;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (reloadPending) {
            // The flag is cleared before reloading so each deferred change costs one reload.
            reloadPending = false;
            loadCloudMetadata(true);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Base menu handling goes first. Only action_detail is handled here, and the method still
        // returns false after opening the info screen.
        if (handleMenuItem(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_detail) {
            AlbumItem2 mediaItem = currentMedia();
            if (mediaItem != null) {
                Activity activity = hostActivity;
                AlbumItem cloudItem = (AlbumItem) cloudItemsById.get(mediaItem.id);
                Intent intent = new Intent(activity, InfoActivity.class);
                intent.putExtra("extra_media", mediaItem);
                intent.putExtra("extra_album", album);
                intent.putExtra("extra_cloud_info", true);
                // Without a cloud record, InfoActivity gets only the media, the album and the
                // cloud flag.
                if (cloudItem != null) {
                    intent.putExtra("extra_cloud_relative_path", cloudItem.path);
                    intent.putExtra("extra_cloud_backup_paths_count", cloudItem.backupPaths.size());
                    intent.putExtra("extra_cloud_modified", cloudItem.modified);
                }
                activity.startActivity(intent);
            }
        }
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under request code 103 are consumed here and not passed to super, whatever their
        // action. Only an OK result for picker action 11 starts a restore.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK && data != null && data.getIntExtra("extra_action_picker", 0) == 11) {
                GalleryAlbum album = data.getParcelableExtra("extra_album");
                // The pending fields are cleared first and set again only when the restore must
                // wait for a permission result.
                ArrayList ids = pendingRestoreList == null ? null : new ArrayList(pendingRestoreList);
                pendingRestoreList = null;
                pendingRestoreAlbum = null;
                if (ids != null && !ids.isEmpty()) {
                    if (CloudBackupNotifier.needsNotificationPermission(hostActivity)) {
                        // Keep the restore pending until the permission request returns
                        pendingRestoreList = new ArrayList(ids);
                        pendingRestoreAlbum = album;
                        CloudBackupNotifier.requestNotificationPermission(hostActivity, new NotificationPermissionRequest(this, (byte) 12));
                    } else {
                        startRestore(album, ids);
                    }
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The restore resumes only when CloudBackupNotifier.onPermissionResult returns true for
        // request 115. startRestore ignores a null or empty id list, so a result with no saved
        // state does nothing.
        if (requestCode == 115 && CloudBackupNotifier.onPermissionResult(hostActivity, grantResults)) {
            ArrayList ids = pendingRestoreList == null ? null : new ArrayList(pendingRestoreList);
            GalleryAlbum album = pendingRestoreAlbum;
            pendingRestoreList = null;
            pendingRestoreAlbum = null;
            startRestore(album, ids);
        }
    }

    public final void startRestore(GalleryAlbum album, ArrayList ids) {
        if (ids == null || ids.isEmpty()) return;
        try {
            // A null album gives an empty target path. taskState.flag picks the "started" toast
            // over the "queued" one. A QuotaException shows the already-running message and any
            // other exception the failure message, so no exception leaves this method.
            ProtocolState taskState = CloudTransferUtils.enqueueRestore(hostActivity, ids, album == null ? "" : album.path);
            Toast.makeText(hostActivity, taskState.flag ? R.string.cloud_restore_started : R.string.cloud_restore_queued, Toast.LENGTH_SHORT).show();
        } catch (QuotaException e) {
            Toast.makeText(hostActivity, R.string.cloud_task_already_running, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(hostActivity, R.string.cloud_restore_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onDestroy() {
        // Cancels the load, metadata and delete tasks before the base teardown runs.
        VariantHolder.obtainCached().cancelTask(cloudCacheKeyPrefix);
        VariantHolder.obtainCached().cancelTask(cloudCacheKeyPrefix + "_metadata");
        VariantHolder.obtainCached().cancelTask(cloudCacheKeyPrefix + "_delete");
        super.onDestroy();
    }

}
