/*
 * Shows one album's media grid and runs the actions on selected items: share, move, copy, delete,
 * trash, restore, move to the secure album, plus rename, sort and album cover. Menu clicks go
 * through onMenuItemClick. Picker results come back through onPickerAction1, onPickerAction8 and
 * onActivityResult. The work is handed to MediaUtils2, which reports back through onItemsChanged.
 * pendingAlbum and pendingAlbumMove must be set before a transfer starts, because onItemsChanged
 * reads them to notify the destination album. Event bus handlers keep the adapter and the
 * MediaChangeNotifier cache in step with outside changes, either removing items or merging them
 * in.
 */
package app.zenrodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.zenrodor.R;
import unnamed.ActionCallback2;
import unnamed.AppUtils;
import unnamed.GalleryAlbum;
import unnamed.ContentChangedEvent;
import unnamed.DetailAlbumMenuListener;
import unnamed.DialogHelper;
import unnamed.DialogListener;
import unnamed.FavoriteUtils;
import unnamed.FileUtils;
import unnamed.MediaAlbumAdapter;
import unnamed.MediaChangeNotifier;
import unnamed.MediaDatabaseHelper;
import unnamed.MediaItem2;
import unnamed.MediaChangedEvent;
import unnamed.MediaStoreQuery;
import unnamed.MediaUtils;
import unnamed.MediaUtils2;
import unnamed.RestoreTask2;
import unnamed.StarChangedEvent;

/**
 * Album detail screen. As ActionCallback2 it receives the end of move, copy and delete work started
 * from its menus.
 */
@SuppressWarnings({"WeakerAccess", "unchecked"})
public class DetailAlbumActivity extends BaseDetailAlbumActivity implements ActionCallback2 {
    public static final int TYPE_ALBUM;
    // Destination of the transfer in progress. onItemsChanged notifies it and then sets it back to
    // null.
    public GalleryAlbum pendingAlbum;
    // True for a move to the secure album, so that onItemsChanged calls notifyPrivateAlbumUpdated
    // instead of notifyAlbumUpdated.
    public boolean pendingAlbumMove;

    static {
        TYPE_ALBUM = 0;
    }

    // Passes the album and the tapped view's top-left screen position as extras to the detail
    // screen.
    public static void startWithTransition(BaseActivity activity, View view, GalleryAlbum album) {
        Intent intent = new Intent(activity, DetailAlbumActivity.class);
        intent.putExtra("extra_album", album);

        int[] location = new int[2];
        // getLocationOnScreen fills index 0 with x and index 1 with y.
        view.getLocationOnScreen(location);
        intent.putExtra("extra_transition_x", location[0]);
        intent.putExtra("extra_transition_y", location[1]);

        // Falls back to the full variant when the first start does not succeed
        if (!BaseDetailAlbumActivity.startActivitySafely(activity, intent)) {
            Intent fallback = new Intent(activity, DetailAlbumFullActivity.class);
            fallback.putExtra("extra_album", album);
            fallback.putExtra("extra_transition_x", location[0]);
            fallback.putExtra("extra_transition_y", location[1]);
            BaseDetailAlbumActivity.startActivitySafely(activity, fallback);
        }
    }

    // Target album chosen for a move. Picking the album that is already open transfers nothing and
    // only leaves action mode. pendingAlbum is set before the call, because this activity is the
    // callback that reads it when the move ends.
    @Override
    public final void onPickerAction1(GalleryAlbum album) {
        if (!currentAlbum.id.equals(album.id)) {
            pendingAlbum = album;
            pendingAlbumMove = false;
            // 2 = move, 1 = copy
            MediaUtils2.getInstance().transferItems(hostActivity, 2, selectedItems, album.name, album.path, this);
        } else {
            setActionMode(false);
        }
    }

    // Unlike onPickerAction1, there is no same-album check here. pendingAlbumMove is true so that
    // completion notifies the private album.
    @Override
    public final void onPickerAction8(GalleryAlbum album) {
        pendingAlbum = album;
        pendingAlbumMove = true;
        MediaUtils2.getInstance().confirmMoveToSecure(hostActivity, selectedItems, album.path, this);
    }

    // The column count and the supportsAlbumActions flag both come from methods that the picker
    // and full variants override.
    @Override
    public final MediaAlbumAdapter createAdapter() {
        Configuration config = getResources().getConfiguration();
        return new MediaAlbumAdapter(hostActivity, glideRequestManager, currentAlbum, config, getColumnCount(), supportsAlbumActions(), this);
    }

    @Override
    public void initView() {
        super.initView();
        mActionToolbar.inflateMenu(R.menu.action_menu_detail_album);
        mToolbar.inflateMenu(R.menu.menu_detail_album);
        if (mToolbar != null && mToolbar.getMenu() != null && currentAlbum != null) {
            // Only type 1 albums show the cover item. Rename is also hidden for the camera
            // directory, matching the guard in onMenuItemClick.
            boolean isAlbum = currentAlbum.type == 1;
            boolean isRenameAlbum = isAlbum && !FileUtils.cameraDirPath.equals(currentAlbum.path);
            mToolbar.getMenu().findItem(R.id.action_rename).setVisible(isRenameAlbum);
            mToolbar.getMenu().findItem(R.id.action_album_cover).setVisible(isAlbum);
        }
        // Clicks on the toolbar menu are routed to onMenuItemClick below.
        mToolbar.setOnMenuItemClickListener(this);
    }

    public final boolean allowsSelection() {
        return true;
    }

    @Override
    public final void eventContentResolverChanged(ContentChangedEvent event) {
        // Reloads only while visible and with no operation running. Otherwise pendingAction
        // defers it.
        if (!isPaused && !DialogHelper.getInstance().progressShown) {
            reloadAlbum();
        } else pendingAction = true;
    }

    /**
     * A reload deferred while paused or busy runs on resume.
     */
    @Override
    public final void onPendingResume() {
        reloadAlbum();
    }

    // Ignores events that are null, belong to another album id or carry no media. Action 1 removes
    // the items from both the notifier cache and the adapter, action 2 merges them in, and any
    // other action is ignored.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMediaChanged(MediaChangedEvent event) {
        if (event == null || currentAlbum == null) return;
        if (event.album == null || !currentAlbum.id.equals(event.album.id)) return;
        // A copy, so the list handed to the adapter and the cache is not the event's own list.
        ArrayList items = new ArrayList<>(event.medias);
        if (items.size() == 0) return;
        if (event.action == 1) {
            MediaChangeNotifier.getInstance().onItemsRemoved(currentAlbum.id, items);
            if (mediaAdapter != null) mediaAdapter.removeItems(items);
        } else if (event.action == 2) {
            mergeMedia(items);
        }
    }

    // Passes the starred media to the adapter. FavoriteActivity adds a reload on top of this.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventStarChanged(StarChangedEvent event) {
        if (mediaAdapter != null) mediaAdapter.onSelectionChanged(event.media);
    }

    @Override
    public final void onRefresh() {
        notifyDataChanged();
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album cover result. Action 10 is the value DetailAlbumPickerActivity puts in the result
        // when a single photo is tapped in that mode.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null
                && data.getIntExtra("extra_action_picker", 0) == 10) {
            MediaItem2 m = (MediaItem2) data.getParcelableExtra("extra_media");
            // If the media extra is missing, the item is looked up from the result URI. If neither
            // gives an item, nothing changes.
            if (m == null && data.getData() != null) {
                m = MediaStoreQuery.instance.queryItemByUri(data.getData());
            }
            if (m == null) return;
            // The cover is stored under the album id and also set as the album's payload, so the
            // open screen and the listeners notified next both see it.
            MediaDatabaseHelper.instance.insertAlbumCover(m, currentAlbum.id);
            currentAlbum.payload = m;
            FavoriteUtils.notifyAlbumUpdated(currentAlbum);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false on every path, whichever item was clicked.
        switch (item.getItemId()) {
            case R.id.action_rename:
                if (currentAlbum != null && !FileUtils.cameraDirPath.equals(currentAlbum.path)) {
                    DialogHelper.getInstance().showEditDialog(hostActivity, currentAlbum.name,
                            getString(R.string.rename), new DialogListener(this, (byte) 2));
                }
                return false;
            case R.id.action_sort: {
                // Both popups are anchored on mTempMenu. Listener variant 0 handles the sort
                // choices.
                PopupMenu sortPopup = new PopupMenu(hostActivity, mTempMenu, Gravity.END);
                sortPopup.inflate(R.menu.menu_sort_detail);
                sortPopup.setOnMenuItemClickListener(new DetailAlbumMenuListener(this, (byte) 0));
                sortPopup.show();
                break;
            }
            case R.id.action_album_cover:
                if (currentAlbum == null) return false;
                // When a cover is already stored, a popup offers change or remove. It reuses the
                // action_album_cover and action_delete ids, which listener variant 1 handles.
                // Otherwise the photo picker opens at once in mode 10, starting at the album's
                // path.
                if (MediaDatabaseHelper.instance.getAlbumCover(currentAlbum.id) != null) {
                    PopupMenu popup = new PopupMenu(hostActivity, mTempMenu, Gravity.END);
                    popup.getMenu().add(0, R.id.action_album_cover, 0,
                            R.string.change_album_cover);
                    popup.getMenu().add(0, R.id.action_delete, 1,
                            R.string.remove_album_cover);
                    popup.setOnMenuItemClickListener(new DetailAlbumMenuListener(this, (byte) 1));
                    popup.show();
                } else {
                    AlbumPickerActivity.startPicker(10, hostActivity, currentAlbum.path);
                }
                break;
            case R.id.action_share:
                if (selectedItems.size() > 0) {
                    // With 101 items selected only a toast is shown; with 100 items they are
                    // shared. Each path is turned into a file URI first.
                    if (selectedItems.size() > 100) {
                        DialogHelper.showToastAt(1, hostActivity, getString(R.string.mgs_limit_share_photos, "100"));
                    } else {
                        ArrayList medias = new ArrayList<>(selectedItems.values());
                        ArrayList shareUris = new ArrayList<>();
                        for (Object media : medias) {
                            MediaItem2 model = (MediaItem2) media;
                            shareUris.add(MediaUtils.getFileUri(hostActivity, model.path));
                        }
                        MediaUtils.shareMultipleMedia(hostActivity, shareUris);
                    }
                }
                break;
            case R.id.action_move_to:
                AlbumPickerActivity.startPicker(1, hostActivity, null);
                break;
            case R.id.action_copy_to:
                AlbumPickerActivity.startPicker(2, hostActivity, null);
                break;
            case R.id.action_empty:
                // Selecting everything first means the delete dialog covers the whole album.
                selectAllMedia();
                MediaUtils2.getInstance().confirmDelete(hostActivity, selectedItems, this, true);
                break;
            case R.id.action_delete:
                // Type 6 albums go to the delete dialog. All others are moved to trash, or go to
                // the delete dialog too while the trash is off.
                if (currentAlbum.type == 6) {
                    MediaUtils2.getInstance().confirmDelete(hostActivity, selectedItems, this, true);
                } else {
                    MediaUtils2.getInstance().confirmMoveToTrash(hostActivity, selectedItems, this, false);
                }
                break;
            case R.id.action_move_to_secure_album:
                PrivacyAlbumPickerActivity.startPicker(hostActivity, 8);
                break;
            case R.id.action_restore:
                // Skipped when permission is still missing or nothing is selected. Otherwise it
                // runs on the shared thread pool.
                if (AppUtils.hasStoragePermission(hostActivity)
                        && !MediaUtils2.isMapEmpty(selectedItems)) {
                    new RestoreTask2(hostActivity, selectedItems, this)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                break;
            case R.id.action_select_all:
                selectAllMedia();
                break;
            case R.id.action_find_large_file:
                // The adapter is sorted and reloaded before action mode opens, so the user selects
                // from the sorted list.
                mediaAdapter.sortAndLoad();
                mActionToolbar.setTitle(R.string.select_large_files);
                setActionMode(true);
                break;
        }
        return false;
    }

    // Applies a rename. It looks up the album at its new path. If the album cannot be found and
    // delay is true, it retries once after 300 ms with delay false, so there is no second retry.
    // Without a root view it goes on at once. If the album is found, it replaces currentAlbum and
    // the screen reloads. If not, the old object only gets the new name and path.
    public final void updateAlbum(String originAlbumPath, String originName, String name, String path, boolean delay) {
        GalleryAlbum newAlbum = MediaStoreQuery.instance.getAlbum(path);
        if (newAlbum == null && delay) {
            // The renamed album may not be queryable yet; retry once later
            if (mRootView != null) {
                mRootView.postDelayed(() -> updateAlbum(originAlbumPath, originName, name, path, false), 300L);
                return;
            }
        }
        // The cache entry under the old path is dropped in both branches.
        MediaChangeNotifier.getInstance().removeAlbum(originAlbumPath);
        if (newAlbum != null) {
            // Moves the stored cover to the new album id and carries type and source over, since
            // newAlbum replaces currentAlbum.
            MediaDatabaseHelper.instance.updateAlbumCoverPath(originAlbumPath, newAlbum.id, originName, path);
            newAlbum.payload = MediaDatabaseHelper.instance.getAlbumCover(newAlbum.id);
            newAlbum.type = currentAlbum.type;
            newAlbum.source = currentAlbum.source;
            currentAlbum = newAlbum;
            MediaChangeNotifier.getInstance().evict(newAlbum.id);
        } else {
            currentAlbum.name = name;
            currentAlbum.path = path;
            MediaChangeNotifier.getInstance().evict(currentAlbum.id);
        }
        // The adapter holds its own reference to the album, so it must be pointed at the
        // replacement.
        if (mediaAdapter != null) mediaAdapter.album = currentAlbum;
        // The title is changed only when the toolbar already shows text.
        if (!TextUtils.isEmpty(mTvToolbar.getText()))
            mTvToolbar.setText(name);
        FavoriteUtils.notifyAlbumUpdated(currentAlbum);
        // Only a replacement album triggers a reload. An album renamed in place keeps its current
        // items.
        if (newAlbum != null) notifyDataChanged();
    }

    public boolean supportsAlbumActions() {
        // False in DetailAlbumPickerActivity and its subclasses. DetailAlbumFullActivity also
        // overrides this to return false.
        return !(this instanceof DetailAlbumPickerActivity);
    }

    // Builds the new list in two steps. First come the adapter's MediaItem2 entries whose id is
    // not among the incoming items, then every incoming item is added at the end. For example,
    // adapter [a, b, c] with incoming [b', d] gives [a, c, b', d]. Entries with an empty id are
    // never matched, so they are kept. The album cache is cleared and refilled before the adapter
    // gets the list.
    public final void mergeMedia(ArrayList items) {
        if (currentAlbum == null || mediaAdapter == null) return;
        if (items == null || items.size() == 0) return;
        ArrayList existing = new ArrayList<>();
        ArrayList modelDatas = mediaAdapter.items;
        if (modelDatas != null) {
            for (Object obj : modelDatas) {
                // Adapter entries that are not MediaItem2 are dropped from the merged list.
                if (obj instanceof MediaItem2) {
                    MediaItem2 mi = (MediaItem2) obj;
                    String id = mi.id;
                    if (!TextUtils.isEmpty(id)) {
                        boolean found = false;
                        // A linear scan of the incoming items for each adapter entry, so the cost
                        // is adapter size times incoming size.
                        for (Object newObj : items) {
                            MediaItem2 newItem = (MediaItem2) newObj;
                            if (newItem != null && id.equals(newItem.id)) {
                                found = true;
                                break;
                            }
                        }
                        // Items that come in again are replaced by the new ones
                        if (found) continue;
                    }
                    existing.add(mi);
                }
            }
        }
        existing.addAll(items);
        if (currentAlbum != null) {
            clearAlbumCache(currentAlbum);
            MediaChangeNotifier.getInstance().putList(currentAlbum, existing);
        }
        mediaAdapter.setData(existing);
    }

    // Completion callback from MediaUtils2. It removes the items from the cache and the adapter,
    // then notifies the source album. If a destination was recorded, it notifies that album too
    // and clears both pending fields, so a later delete does not notify it again. Finally it
    // leaves action mode.
    @Override
    public final void onItemsChanged(ArrayList items) {
        MediaChangeNotifier.getInstance().onItemsRemoved(currentAlbum.id, items);
        mediaAdapter.removeItems(items);
        FavoriteUtils.notifyAlbumUpdated(currentAlbum);
        if (pendingAlbum != null) {
            if (pendingAlbumMove) FavoriteUtils.notifyPrivateAlbumUpdated(pendingAlbum);
            else FavoriteUtils.notifyAlbumUpdated(pendingAlbum);
            pendingAlbum = null;
            pendingAlbumMove = false;
        }
        setActionMode(false);
    }
}
