/*
 * Runs the grid of one secure album: it builds a SecureMediaAdapter, reloads or patches the list
 * when edit, delete, album and cloud-backup events arrive, and handles the selection menu. The
 * menu covers adding, trashing, sharing with size and count limits, copying or moving to another
 * secure album, moving out, picking large files and cloud backup. A backup first checks
 * authorization through an intro screen (request 114), then has the user pick a folder (113), may
 * ask for notification permission (115), and finally queues the selected items with
 * CloudTransferUtils. Changes that arrive while paused set needsReload, and onResume reloads once.
 * Temporary files collected in tempFiles are deleted on return from request 108 and on destroy.
 */
package app.zenrodor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.zenrodor.R;

import unnamed.ActionCallback2;
import unnamed.AlbumChangedEvent;
import unnamed.GalleryAlbum;
import unnamed.CloudBackupChangedEvent;
import unnamed.CloudBackupNotifier;
import unnamed.CloudTransferUtils;
import unnamed.DialogHelper;
import unnamed.FavoriteUtils;
import unnamed.FileUtils;
import unnamed.MediaAlbumAdapter;
import unnamed.MediaChangeNotifier;
import unnamed.MediaDeletedEvent;
import unnamed.MediaEditedEvent;
import unnamed.MediaItem2;
import unnamed.MediaLoadListener;
import unnamed.MediaUtils;
import unnamed.MediaUtils2;
import unnamed.NotificationPermissionCallback;
import unnamed.ProtocolState;
import unnamed.QuotaException;
import unnamed.SecureMediaAdapter;
import unnamed.ProgressListener2;
import unnamed.SettingsUtil;
import unnamed.ShareMediaTask;
import unnamed.VariantHolder;

public class PrivacyDetailAlbumActivity extends BaseDetailAlbumActivity implements ActionCallback2 {

    public static final int defaultFlag = 0;
    /**
     * Files deleted and cleared on return from request 108 and again in onDestroy.
     */
    public ArrayList tempFiles = new ArrayList();
    /**
     * Set when a backup was asked for before authorization; a successful return under 114 consumes
     * it and retries the backup.
     */
    public boolean pendingCloudBackup;
    /**
     * Set when the album changed while paused; onResume reloads it once.
     */
    public boolean needsReload;
    /**
     * Target folder kept while the notification permission request for a backup is outstanding.
     */
    public String pendingFolderId;

    @Override
    public final int getThemeBarColor() {
        return hostActivity.getColor(R.color.colorToolbarSecure);
    }

    @Override
    public final boolean isPasswordSetting() {
        return true;
    }

    @Override
    public final MediaAlbumAdapter createAdapter() {
        Configuration configuration = getResources().getConfiguration();
        // The last boolean is false only for PrivacyDetailAlbumPickerActivity and its subclasses;
        // this activity is also passed as the adapter's callback.
        return new SecureMediaAdapter(hostActivity, glideRequestManager,
                currentAlbum, configuration,
                SettingsUtil.getColumnCount(this),
                !(this instanceof PrivacyDetailAlbumPickerActivity), this);
    }

    @Override
    public void onAfterViewsBound() {
        super.onAfterViewsBound();
        mActionToolbar.inflateMenu(R.menu.action_menu_detail_album_privacy);
        mToolbar.inflateMenu(R.menu.menu_detail_privacy);
        mToolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public final void notifyDataChanged() {
        // The tag includes the album id, so loads for different albums use different tags.
        String actionTag = "dataChanged_" + currentAlbum.id;
        MediaLoadListener.instance.load(actionTag, currentAlbum, 0, 5, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventEdited(MediaEditedEvent event) {
        // Only events for this album, matched by id, are applied. The cached list from
        // MediaChangeNotifier is bound directly when present; otherwise the album is loaded again.
        if (currentAlbum != null && event.album != null && currentAlbum.id.equals(event.album.id)) {
            ArrayList<MediaItem2> medias = MediaChangeNotifier.getInstance().getMedias(currentAlbum.id);
            if (medias == null) {
                notifyDataChanged();
            } else {
                bindMediaList(medias);
            }
        }
    }

    @Override
    public final void reloadAlbum() {
        reloadFullAlbum(5);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCloudBackupChanged(CloudBackupChangedEvent event) {
        // Only the rows are rebound; the list itself is not reloaded.
        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventDeleted(MediaDeletedEvent event) {
        // Deletions for another album, or with no album on either side, are ignored. After removal
        // the empty view shows once hasMultipleMedia() returns false.
        boolean apply = currentAlbum != null ? (event.album != null && currentAlbum.id.equals(event.album.id)) : false;
        if (apply) {
            mediaAdapter.removeItems(new ArrayList<>(event.medias));
            if (!hasMultipleMedia()) {
                showEmptyView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAlbumChanged(AlbumChangedEvent event) {
        // An event with no album counts as a change to this album. The cached list is dropped so
        // the next load is fresh, and the reload is deferred while paused.
        if (event.album == null || (currentAlbum != null && currentAlbum.id.equals(event.album.id))) {
            MediaChangeNotifier.getInstance().removeAlbum(currentAlbum.id);
            if (!isPaused) {
                notifyDataChanged();
            } else {
                needsReload = true;
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // The live selection map, used for trashing and sharing.
        final LinkedHashMap medias = selectedItems;
        switch (itemId) {
            case R.id.action_add:
                AlbumPickerActivity.startPicker(5, hostActivity, currentAlbum.path);
                break;
            case R.id.action_delete:
                MediaUtils2.getInstance().confirmMoveToTrash(hostActivity, medias, this, true);
                break;
            case R.id.action_share:
                // An empty selection does nothing, and more than 10 items shows the limit toast.
                // Otherwise any item above 104857600 bytes (100 × 1024 × 1024) aborts with a
                // warning. For example, 3 items with one of 150 MB stop at the warning, and 11
                // items stop at the limit.
                if (medias.size() <= 0) break;
                if (medias.size() <= 10) {
                    ArrayList<MediaItem2> list = new ArrayList<>(medias.values());
                    for (MediaItem2 mediaItem : list) {
                        if (mediaItem.size > 104857600L) {
                            DialogHelper.getInstance().showToastAt(1, hostActivity, getString(R.string.mgs_warning_share_privacy,
                                    MediaUtils.formatFileSize(104857600L)));
                            return false;
                        }
                    }
                    MediaUtils2 mediaUtils = MediaUtils2.getInstance();
                    ProgressListener2 shareCallback = new ProgressListener2(this, (byte) 19);
                    // Sharing starts only when the activity is still alive and no selected item is
                    // invalid; otherwise the case ends with no message.
                    if (!MediaUtils2.isActivityGone(hostActivity) && !mediaUtils.hasInvalidItems(medias)) {
                        new ShareMediaTask(hostActivity, medias, shareCallback).execute(new Void[0]);
                        return false;
                    }
                    break;
                }
                DialogHelper.getInstance().showToastAt(1, hostActivity, getString(R.string.mgs_limit_share_photos, String.valueOf(10)));
                break;
            case R.id.action_select_all:
                selectAllMedia();
                break;
            case R.id.action_copy_to:
                PrivacyAlbumPickerActivity.startPicker(hostActivity, 2);
                break;
            case R.id.action_move_to:
                PrivacyAlbumPickerActivity.startPicker(hostActivity, 1);
                break;
            case R.id.action_move_out:
                AlbumPickerActivity.startPicker(7, hostActivity, null);
                break;
            case R.id.action_find_large_file:
                ((SecureMediaAdapter) mediaAdapter).selectLargeFiles();
                mActionToolbar.setTitle(R.string.select_large_files);
                setActionMode(true);
                break;
            case R.id.action_google_drive_backup:
                startGoogleDriveBackup();
                break;
        }
        return false;
    }

    /**
     * Without a selection nothing happens. When not yet authorized, the request is remembered and
     * the intro opens, and onActivityResult retries under request code 114. When authorized, the
     * folder picker opens under 113.
     */
    public final void startGoogleDriveBackup() {
        if (selectedItems == null || selectedItems.isEmpty()) return;
        if (!GoogleDriveBackupIntroActivity.isBackupAuthorized(hostActivity)) {
            pendingCloudBackup = true;
            GoogleDriveBackupIntroActivity.start(hostActivity);
            return;
        }
        hostActivity.startActivityForResult(new Intent(hostActivity, PrivacyCloudFolderPickerActivity.class), 113);
    }

    public final void startCloudBackup(String folderId) {
        if (selectedItems == null || selectedItems.isEmpty()) return;
        // The selection is copied before action mode is left, so the list passed on does not
        // depend on the selection map afterwards.
        ArrayList<MediaItem2> medias = new ArrayList<>(selectedItems.values());
        setActionMode(false);
        try {
            ProtocolState taskState = CloudTransferUtils.enqueueBackup(hostActivity, medias, folderId);
            Toast.makeText(hostActivity, taskState.flag ? R.string.google_drive_backup_sync_started : R.string.google_drive_backup_queued, Toast.LENGTH_SHORT).show();
        } catch (QuotaException e) {
            Toast.makeText(hostActivity, R.string.cloud_task_already_running, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(hostActivity, R.string.google_drive_backup_failed, Toast.LENGTH_SHORT).show();
        }
    }

    
    @OnClick(R.id.viewEmpty)
    public void onClickEmptyView() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void openMediaPager(int actionType, View view) {
        // The argument is used as the index into the adapter's items; a null entry at that index
        // opens nothing.
        MediaItem2 mediaItem = (MediaItem2) mediaAdapter.items.get(actionType);
        if (mediaItem == null) return;
        Intent intent = new Intent(this, PrivacyImagePagerActivity.class);
        intent.putExtra("extra_album", currentAlbum);
        intent.putExtra("extra_id_selected", mediaItem.id);
        // The shared-element transition uses the tapped row's ivMedia view, or none when no view
        // is given.
        BaseImagePagerActivity.startWithSharedElement(this, intent, view == null ? null : (ImageView) view.findViewById(R.id.ivMedia), mediaItem.id);
    }

    /**
     * Items moved to the trash leave this album: the grid, the cached list and the selection
     * drop them.
     */
    @Override
    public final void onItemsChanged(ArrayList items) {
        mediaAdapter.removeItems(items);
        MediaChangeNotifier.getInstance().onItemsRemoved(currentAlbum.id, items);
        setActionMode(false);
    }

    /**
     * Copies go into the cached list for the current album before action mode ends.
     */
    public final void onCopyCompleted(ArrayList copies) {
        MediaChangeNotifier.getInstance().addMedias(currentAlbum.id, copies);
        setActionMode(false);
        FavoriteUtils.notifyCopied(currentAlbum, copies);
    }

    @Override
    public final void startAlbumAction(GalleryAlbum copyAlbum) {
        MediaUtils2.getInstance().transferItems(hostActivity, 1, selectedItems, copyAlbum.name, copyAlbum.path, new VariantHolder((byte) 13, this, copyAlbum, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onPickerAction7(GalleryAlbum outAlbum) {
        MediaUtils2.getInstance().confirmMoveOutOfSecure(hostActivity, selectedItems, outAlbum.path, new VariantHolder((byte) 14, this, outAlbum, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onPickerAction1(GalleryAlbum destAlbum) {
        // Moving into the album already open only leaves action mode.
        if (!currentAlbum.id.equals(destAlbum.id)) {
            MediaUtils2.getInstance().transferItems(hostActivity, 2, selectedItems, destAlbum.name, destAlbum.path, new VariantHolder((byte) 14, this, destAlbum, false));
        } else {
            setActionMode(false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Temp files are removed after the base teardown, then the shared temp cache is cleared.
        if (tempFiles != null && tempFiles.size() > 0) {
            Iterator it = tempFiles.iterator();
            while (it.hasNext()) {
                ((File) it.next()).delete();
            }
            tempFiles.clear();
        }
        FileUtils.clearTempCache();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 113) {
            // A cloud folder was picked as backup target
            if (resultCode == RESULT_OK && data != null) {
                GalleryAlbum album = data.getParcelableExtra("extra_album");
                // A missing album gives an empty folder id, and that id is still passed to the
                // backup.
                String folderId = album == null ? "" : album.path;
                // While permission is needed, the folder is stored and the backup waits for
                // onRequestPermissionsResult under 115.
                if (CloudBackupNotifier.needsNotificationPermission(hostActivity)) {
                    pendingFolderId = folderId;
                    CloudBackupNotifier.requestNotificationPermission(hostActivity, new NotificationPermissionCallback(this, (byte) 13));
                } else {
                    startCloudBackup(folderId);
                }
            }
        } else if (requestCode == 114) {
            // Returning from the Google Drive backup intro
            if (resultCode != RESULT_OK) {
                // A cancelled intro drops the pending request. After an OK result,
                // startGoogleDriveBackup checks authorization again rather than assuming it.
                pendingCloudBackup = false;
                return;
            }
            if (pendingCloudBackup) {
                pendingCloudBackup = false;
                startGoogleDriveBackup();
            }
        } else if (requestCode == 108 && tempFiles != null && tempFiles.size() > 0) {
            Iterator it1 = tempFiles.iterator();
            while (it1.hasNext()) {
                ((File) it1.next()).delete();
            }
            tempFiles.clear();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Backup resumes only when CloudBackupNotifier.onPermissionResult returns true; a missing
        // stored folder becomes an empty id.
        if (requestCode == 115 && CloudBackupNotifier.onPermissionResult(hostActivity, grantResults)) {
            String folderId = pendingFolderId;
            pendingFolderId = null;
            startCloudBackup(folderId == null ? "" : folderId);
        }
    }

    @Override
    public final void onResume() {
        // The reload is queued before super.onResume() runs.
        if (needsReload) {
            needsReload = false;
            notifyDataChanged();
        }
        super.onResume();
    }
}
