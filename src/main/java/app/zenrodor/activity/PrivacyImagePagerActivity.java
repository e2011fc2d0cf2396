/*
 * Full-screen pager for private media. It connects toolbar actions (delete, share, edit, move or
 * copy, cloud backup, wallpaper, details) to shared helpers and handles their results in
 * onActivityResult by request code. Transfers and deletes report back through onItemsChanged,
 * which drops the items from the pager, notifies album listeners and closes the screen when the
 * list becomes empty. Cloud backup passes through several screens: the authorization intro when
 * needed, the folder picker (code 113), and an optional notification permission request.
 * pendingDriveBackup and pendingBackupFolder carry the user's request across those steps until
 * startCloudBackup runs.
 */
package app.zenrodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.R;
import app.zenrodor.edit.activity.EditVideoActivity;
import app.zenrodor.edit.activity.ImageEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ProtocolState;
import unnamed.ProgressListener2;
import unnamed.CloudBackupChangedEvent;
import unnamed.FileUtils;
import unnamed.GalleryAlbum;
import unnamed.MediaUtils;
import unnamed.AlbumChangedEvent;
import unnamed.MediaItem2;
import unnamed.CloudBackupNotifier;
import unnamed.FavoriteUtils;
import unnamed.QuotaException;
import unnamed.ShareMediaTask;
import unnamed.ActionCallback2;
import unnamed.CloudTransferUtils;
import unnamed.ResultCallback2;
import unnamed.AppUtils;
import unnamed.MediaUtils2;
import unnamed.PrivacyMediaUtils;
import unnamed.SettingsHelper;
import unnamed.EditViaRunnable;
import unnamed.MediaChangeNotifier;
import unnamed.PagerActivityCallback;
import unnamed.DialogHelper;
import unnamed.MediaPathRunnable;
import unnamed.AlbumItem2;

/**
 * Passes itself as the ActionCallback2 for move, move-out-of-secure and delete, so those helpers
 * call back into onItemsChanged. It is also the toolbar's menu click listener.
 */
public class PrivacyImagePagerActivity extends BaseImagePagerActivity
implements ActionCallback2, Toolbar.OnMenuItemClickListener {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Deleted and set to null when request 108 returns, and deleted again in onDestroy.
     */
    public File tempFile;

    /**
     * Target album of a pending move (action 1) or move-out-of-secure (action 7). onItemsChanged
     * reads and clears it, and moveToSecure there chooses refreshAlbum over notifyAlbumChanged.
     */
    public boolean moveToSecure;
    public GalleryAlbum pendingAlbum;
    /**
     * Folder path held while notification permission is requested. onRequestPermissionsResult
     * reads it, clears it and uses "" in place of null.
     */
    public String pendingBackupFolder;
    /**
     * Set when backup is tapped before authorization. It is checked when request 114 returns OK
     * and cleared on any other result code.
     */
    public boolean pendingDriveBackup;

    @Override
    public final boolean isPasswordSetting() {
        return true;
    }

    @Override
    public final void updateToolbarMenu(MediaItem2 mediaItem) {
        // Clearing first keeps the previous item's menu from stacking under the new one as the
        // user pages between images and videos.
        mToolbar.getMenu().clear();
        final Toolbar toolbar = mToolbar;
        // Type 2 gets the video menu plus updateActionMenuState. Any other type gets the plain privacy
        // menu.
        if (mediaItem.mediaType == 2) {
            toolbar.inflateMenu(R.menu.menu_pager_video_privacy);
            updateActionMenuState();
            return;
        }
        toolbar.inflateMenu(R.menu.menu_pager_privacy);
    }

    @Override
    public final void onAfterViewsBound() {
        super.onAfterViewsBound();
        // Set after super.onAfterViewsBound so menu clicks reach this class's onMenuItemClick.
        mToolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public final void onItemsChanged(final ArrayList list) {
        // The items leave the local list before listeners are told, so the empty check below sees
        // the updated size.
        removeMediaItems(list);
        MediaChangeNotifier.getInstance().onItemsRemoved(album.id, list);
        FavoriteUtils.notifyItemsChanged(album, list);
        // Only move and move-out-of-secure set pendingAlbum, because copy reports through
        // ResultCallback2 instead. Clearing it keeps a later delete from notifying the old target
        // again.
        if (pendingAlbum != null) {
            if (moveToSecure) FavoriteUtils.refreshAlbum(pendingAlbum);
            else FavoriteUtils.notifyAlbumChanged(pendingAlbum);
            pendingAlbum   = null;
            moveToSecure = false;
        }
        if (mediaItems.size() == 0) {
            finishAfterTransition();
        }
    }

    @Override
    public final void onClickDelete() {
        final MediaItem2 mediaItem = currentMedia();
        // Does nothing when the pager has no current item.
        if (mediaItem != null) {
            MediaUtils2 qs = MediaUtils2.getInstance();
            BaseActivity activity = hostActivity;
            LinkedHashMap sm = MediaUtils2.toSingleMap(mediaItem);
            qs.getClass();
            // The single current item is wrapped as a one-entry map; a hidden item skips the
            // trash and is deleted for good once the user agrees.
            qs.confirmMoveToTrash(activity, sm, this, true);
        }
    }

    @Override
    public final void onClickShare() {
        final MediaItem2 mediaItem = currentMedia();
        if (mediaItem != null) {
            // Items larger than the fixed byte limit are not shared. The toast shows that limit
            // formatted by formatFileSize.
            if (mediaItem.size > 104857600L) {
                DialogHelper dh = DialogHelper.getInstance();
                BaseActivity activity = hostActivity;
                dh.getClass();
                DialogHelper.showToastAt(1, activity, getString(R.string.mgs_warning_share_privacy, MediaUtils.formatFileSize(104857600L)));
                return;
            }
            MediaUtils2 qs = MediaUtils2.getInstance();
            BaseActivity activity = hostActivity;
            ProgressListener2 li = new ProgressListener2(this, (byte) 15);
            qs.getClass();
            // Stops if the host activity is gone before the background share task would start.
            if (MediaUtils2.isActivityGone(activity)) return;
            new ShareMediaTask(activity, MediaUtils2.toSingleMap(mediaItem), li).execute(new Void[0]);
        }
    }

    @Override
    public final void onClickEdit() {
        final MediaItem2 mediaItem = currentMedia();
        if (mediaItem != null) {
            // When getWritablePath returns a path, the storage volume picker is opened for it and
            // the edit stops. The editor is reached only when it returns null.
            String path = MediaUtils2.getWritablePath(hostActivity, mediaItem.path);
            if (path != null) {
                AppUtils.launchStorageVolumePicker(hostActivity, path);
                return;
            }
            // The size limit applies only to type 1 items, so other types skip this check.
            if (mediaItem.mediaType == 1 && mediaItem.size > 104857600L) {
                DialogHelper dh = DialogHelper.getInstance();
                BaseActivity activity = hostActivity;
                dh.getClass();
                DialogHelper.showToastAt(1, activity, getString(R.string.mgs_warning_edit_privacy, MediaUtils.formatFileSize(104857600L)));
                return;
            }
            // The free space on the item's volume must be at least the item's size. For example, a
            // 50 MB file with 40 MB free shows the storage-full toast.
            if (mediaItem.size > FileUtils.getAvailableSpace(mediaItem.path)) {
                DialogHelper dh = DialogHelper.getInstance();
                BaseActivity activity = hostActivity;
                dh.getClass();
                DialogHelper.showStorageFullToast(activity);
                return;
            }
            // Type 1 opens the image editor with code 101, and any other type opens the video
            // editor with code 102.
            if (mediaItem.mediaType == 1) {
                Intent intent = new Intent(hostActivity, ImageEditActivity.class);
                intent.putExtra("extra_media", mediaItem);
                hostActivity.startActivityForResult(intent, 101);
            } else {
                Intent intent = new Intent(hostActivity, EditVideoActivity.class);
                intent.putExtra("extra_media", mediaItem);
                hostActivity.startActivityForResult(intent, 102);
            }
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // On OK with a pending backup, authorization is checked again. If it is still missing, the
        // intro is restarted and the flag set again; otherwise the folder picker opens.
        if (requestCode == 114) {
            if (resultCode == RESULT_OK) {
                if (pendingDriveBackup) {
                    // Flag set when user wishes to perform upload
                    pendingDriveBackup = false;
                    final MediaItem2 mediaItem = currentMedia();
                    if (mediaItem != null) {
                        if (!GoogleDriveBackupIntroActivity.isBackupAuthorized(hostActivity)) {
                            pendingDriveBackup = true;
                            GoogleDriveBackupIntroActivity.start(hostActivity);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                // Reached only with an authorized backup and a current item. The folder picker's
                // result returns as code 113 in the final branch.
                hostActivity.startActivityForResult(new Intent(hostActivity, PrivacyCloudFolderPickerActivity.class), 113);

            } else {
                pendingDriveBackup = false;
                return;
            }

        } else if (requestCode != 113) {
            // Every request code except 113 and 114 is handled in this block.
            final ArrayList list = mediaItems;
            if (requestCode == 103) {
                // Move/copy picker
                if (resultCode == RESULT_OK) {
                    // Action values from the picker: 2 copies (transfer mode 1) with
                    // ResultCallback2, 1 moves (mode 2) with this as the callback, and 7 moves the
                    // item out of secure storage after confirmation.
                    final GalleryAlbum targetAlbum = intent.getParcelableExtra("extra_album");
                    final int action = intent.getIntExtra("extra_action_picker", 0);
                    // Uses the pager position, not currentMedia, to choose the item.
                    final MediaItem2 mediaItem = (MediaItem2) list.get(mViewPager.getCurrentItem());
                    if (action == 2) {
                        MediaUtils2 qs = MediaUtils2.getInstance();
                        BaseActivity activity = hostActivity;
                        String name = targetAlbum.name;
                        GalleryAlbum sa = targetAlbum;
                        String path = sa.path;
                        ResultCallback2 rcb = new ResultCallback2(this, targetAlbum);
                        qs.getClass();
                        // Returns before any transfer when the host activity or the item is null.
                        if (activity == null || mediaItem == null) return;
                        qs.transferItems(activity, 1, MediaUtils2.toSingleMap(mediaItem), name, path, rcb);

                    } else if (action == 1) {
                        pendingAlbum   = targetAlbum;
                        moveToSecure = false;

                        MediaUtils2 qs = MediaUtils2.getInstance();
                        BaseActivity activity = hostActivity;
                        String name = targetAlbum.name;
                        String path  = targetAlbum.path;
                        qs.getClass();
                        if (activity == null || mediaItem == null) return;
                        qs.transferItems(activity, 2, MediaUtils2.toSingleMap(mediaItem), name, path, this);

                    } else if (action == 7) {
                        pendingAlbum   = targetAlbum;
                        moveToSecure = true;

                        MediaUtils2 qs = MediaUtils2.getInstance();
                        BaseActivity activity = hostActivity;
                        MediaUtils2 ms = MediaUtils2.getInstance();
                        LinkedHashMap sm = MediaUtils2.toSingleMap(mediaItem);
                        String path = targetAlbum.path;
                        qs.getClass();
                        qs.confirmMoveOutOfSecure(activity, sm, path, this);
                    }
                }
            } else if (requestCode == 108) {
                // Request 108 only cleans up: it deletes the temp file and resets the shared
                // ProtocolState flag.
                if (tempFile != null) {
                    tempFile.delete();
                }
                tempFile = null;
                ZenroDorApplication application = ZenroDorApplication.sharedInstance;
                ProtocolState.getInstance().flag = false;

            } else if (resultCode == RESULT_OK) {
                // Any other request that returns OK is treated as an edited file. The data URI's
                // path is read back as an AlbumItem2 through readMetadata.
                final Uri uri = intent.getData();
                if (uri == null) return;
                final AlbumItem2 mediaItem = PrivacyMediaUtils.readMetadata(new File(uri.getPath()));
                // A non-empty id is required, because it is used below to find the item's new
                // page.
                if (mediaItem != null && !TextUtils.isEmpty(mediaItem.id)) {
                    // Removing before adding replaces an entry equal to the new item instead of
                    // duplicating it. Sorting afterwards orders the whole list by size.
                    list.remove(mediaItem);
                    list.add(mediaItem);
                    MediaUtils.sortMediaBySize(list);

                    // The list is saved and the adapter refreshed before the index lookup, so the
                    // position matches what the pager shows.
                    saveRecentList();
                    pagerAdapter.notifyDataSetChanged();

                    // Sorting may have moved the item, so it is found again by id. A negative
                    // index leaves the current page unchanged.
                    final int index = indexOfId(mediaItem.id);
                    if (index >= 0) mViewPager.setCurrentItem(index, false);
                    final GalleryAlbum currentAlbum = album;
                    Handler handler = FavoriteUtils.mainHandler;
                    EventBus bus = EventBus.getDefault();
                    // Album listeners are told in two ways: an AlbumChangedEvent on the default
                    // EventBus, and notifyAlbumChanged.
                    AlbumChangedEvent event = new AlbumChangedEvent();
                    event.album = currentAlbum;
                    bus.post(event);
                    FavoriteUtils.notifyAlbumChanged(currentAlbum);
                }
            }
        } else if (resultCode == RESULT_OK && intent != null) {
            // The chosen folder's path becomes the backup destination. It is "" when the result
            // has no album extra.
            GalleryAlbum folder = intent.getParcelableExtra("extra_album");
            String albumId = folder == null ? "" : folder.path;

            // When notification permission is needed, the folder is kept in pendingBackupFolder so
            // onRequestPermissionsResult can start the backup later.
            if (CloudBackupNotifier.needsNotificationPermission(hostActivity)) {
                pendingBackupFolder = albumId;
                CloudBackupNotifier.requestNotificationPermission(hostActivity, new PagerActivityCallback(this, (byte) 14));
            } else {
                startCloudBackup(albumId);
            }
        }
    }

    /**
     * Enqueues a one-item list for the current media. The toast says started or queued depending
     * on the returned state's flag. QuotaException shows the already-running message, and any
     * other exception shows the failure message.
     */
    public final void startCloudBackup(@NonNull final String albumId) {
        final MediaItem2 mediaItem = currentMedia();
        if (mediaItem != null) {
            ArrayList<MediaItem2> items = new ArrayList<>();
            items.add(mediaItem);
            try {
                ProtocolState bt = CloudTransferUtils.enqueueBackup(hostActivity, items, albumId);
                Toast.makeText(hostActivity, bt.flag
                        ? R.string.google_drive_backup_sync_started
                        : R.string.google_drive_backup_queued, Toast.LENGTH_SHORT).show();
            } catch (QuotaException notDownloaded) {
                Toast.makeText(hostActivity, R.string.cloud_task_already_running, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(hostActivity, R.string.google_drive_backup_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 115
                && CloudBackupNotifier.onPermissionResult(hostActivity, grantResults)) {
            String albumId = pendingBackupFolder != null ? pendingBackupFolder : "";
            pendingBackupFolder = null;
            startCloudBackup(albumId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCloudBackupChanged(CloudBackupChangedEvent ev) {
        MediaItem2 mediaItem = currentMedia();
        if (mediaItem != null) {
            updateToolbarMenu(mediaItem);
        }
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        if (handleMenuItem(menuItem)) return true;
        final MediaItem2 mediaItem = currentMedia();
        if (mediaItem != null) switch (menuItem.getItemId()) {
            case R.id.action_google_drive_backup:
                final MediaItem2 fmc = currentMedia();
                if (fmc != null) {
                    // Same authorization check as the 114 result path. The flag lets the backup
                    // resume after the intro returns OK.
                    if (!GoogleDriveBackupIntroActivity.isBackupAuthorized(hostActivity)) {
                        pendingDriveBackup = true;
                        GoogleDriveBackupIntroActivity.start(hostActivity);
                    }
                    else hostActivity.startActivityForResult(new Intent(hostActivity, PrivacyCloudFolderPickerActivity.class), 113);
                }
                break;
            case R.id.action_move_to:
                // Picker modes 1 and 2 match the move and copy action values read back under
                // request 103.
                PrivacyAlbumPickerActivity.startPicker(hostActivity, 1);
                break;
            case R.id.action_copy_to:
                PrivacyAlbumPickerActivity.startPicker(hostActivity, 2);
                break;
            case R.id.action_edit_via: {
                SettingsHelper sts = SettingsHelper.getInstance();
                // The third argument is true for type 2 items. The work runs through
                // SettingsHelper.runInBackground, off this call.
                EditViaRunnable eg  = new EditViaRunnable(this, mediaItem.path, mediaItem.mediaType == 2);

                sts.getClass();
                SettingsHelper.runInBackground(eg);
                break;
            }
            case R.id.action_move_to_secure:
                // Mode 7 matches the move-out-of-secure action handled under request 103.
                AlbumPickerActivity.startPicker(7, hostActivity, null);
                break;
            case R.id.action_detail: {
                Activity activity1 = hostActivity;
                GalleryAlbum channelSession = this.album;
                int i = mViewPager.getCurrentItem();
                // Takes the item by pager position and sends it to InfoActivity together with the
                // current album.
                MediaItem2 infoMediaItem = (MediaItem2) mediaItems.get(i);
                Intent intent = new Intent(activity1, InfoActivity.class);
                intent.putExtra("extra_media", infoMediaItem);
                intent.putExtra("extra_album", channelSession);
                activity1.startActivity(intent);
                break;
            }
            case R.id.action_set_wallpaper: {
                final SettingsHelper sts = SettingsHelper.getInstance();
                // Only the item's path is passed, and the wallpaper work runs in the background
                // like edit-via.
                final MediaPathRunnable sw = new MediaPathRunnable((byte) 1, mediaItem.path, this);

                sts.getClass();
                SettingsHelper.runInBackground(sw);
                break;
        }}
        return false;
    }

    @Override
    public final void onDestroy() {
        // The temp cache is cleared when the screen is destroyed, even if no temp file was set.
        super.onDestroy();
        if (tempFile != null) tempFile.delete();
        FileUtils.clearTempCache();
    }


}
