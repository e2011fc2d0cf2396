/*
 * Handles taps in the album screen's two popup menus. Kind 0 turns a sort item into a sort type,
 * saves it as a SortType name and reloads the grid. Any other kind changes or removes the current
 * album's cover. Every branch returns false.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.zenrodor.R;
import app.zenrodor.activity.AlbumPickerActivity;
import app.zenrodor.activity.DetailAlbumActivity;
import app.zenrodor.resource.SortType;

/**
 * Popup menus of the album screen. Kind 0 is the media sort (1 = by name, 2 = date taken newest
 * first, 3 = date modified newest first); kind 1 changes or removes the album's custom cover.
 */
public final class DetailAlbumMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final DetailAlbumActivity activity;
    public final byte kind;

    public DetailAlbumMenuListener(DetailAlbumActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        DetailAlbumActivity activity = this.activity;
        switch (kind) {
            case 0: {
                // Starts from the saved type, so an unrecognised item id leaves it unchanged and
                // nothing is saved.
                int sortType = SettingsUtil.getMediaSortType();
                int itemId = item.getItemId();
                if (itemId == R.id.action_sort_date_taken_desc) {
                    sortType = 2;
                } else if (itemId == R.id.action_sort_title) {
                    sortType = 3;
                } else if (itemId == R.id.action_sort_date_taken_asc) {
                    sortType = 1;
                }
                // Only a real change is saved and applied.
                if (sortType != SettingsUtil.getMediaSortType()) {
                    // Types 1 to 3 map to enum positions 0 to 2; type 2 stores
                    // SortType.values()[1].
                    MultiTypeHolder.altInstance.putString("key_pref_sort_type_media", SortType.values()[sortType - 1].name());
                    if (activity.mediaAdapter != null) {
                        activity.mediaAdapter.reloadMedia(sortType);
                    }
                }
                return false;
            }
            default: {
                GalleryAlbum album = activity.currentAlbum;
                if (album == null) {
                    // Without a loaded album neither cover action can run.
                    return false;
                }
                int itemId = item.getItemId();
                if (itemId == R.id.action_album_cover) {
                    // Request code 10 lets the activity pick out the picker's result.
                    AlbumPickerActivity.startPicker(10, activity.hostActivity, album.path);
                } else if (itemId == R.id.action_delete) {
                    MediaDatabaseHelper.instance.deleteAlbumCover(album.id);
                    // The in-memory album loses its cover as well as the database row, so the
                    // update sent next shows no cover.
                    album.payload = null;
                    FavoriteUtils.notifyAlbumUpdated(album);
                }
                return false;
            }
        }
    }
}
