/*
 * Album detail screen opened as a picker. The extra_action_picker extra selects the mode. Modes 0
 * and 10 return the single tapped item through setResult and finish; mode 10 also returns the
 * album and the action, so the caller's cover check passes. Modes 5, 6 and 12 start in
 * multi-select with their own action menu. Their items either move, copy or secure-move the
 * selection into dstAlbumPath, or, for action_add, return the selection to the caller. Inherited
 * album actions are off, because supportsAlbumActions tests for this class.
 */
package app.zenrodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import app.zenrodor.R;
import unnamed.MediaUtils2;
import unnamed.AlbumItem2;
import unnamed.MediaItem2;
import unnamed.PickerTaskCallback;
import unnamed.SettingsUtil;
import unnamed.VariantHolder;

public class DetailAlbumPickerActivity extends DetailAlbumActivity {
    public static final int TYPE_PICKER;

    /**
     * Read from extra_action_picker, with 0 as the default when the extra is absent.
     */
    public int actionType;
    /**
     * Destination folder for move, copy and secure move. Its last path segment becomes the album
     * name passed to transferItems.
     */
    public String dstAlbumPath;

    static {
        TYPE_PICKER = 0;
    }

    @Override
    public final int getColumnCount() {
        // The setting is the album grid index (1 or 2): index 2 gives 3 columns.
        int columnIndex = SettingsUtil.getAlbumGridIndex();
        return columnIndex + 1;
    }

    @Override
    public final boolean handleBackPressed() {
        // Back closes the picker without setting a result here, and returning true marks the press
        // as handled.
        finish();
        return true;
    }

    @Override
    public final void initView() {
        super.initView();
        actionType = getIntent().getIntExtra("extra_action_picker", 0);
        dstAlbumPath = getIntent().getStringExtra("extra_path_dst_album");
        // Mode 10 stays out of action mode, so taps reach onItemClick as single picks. The early
        // return also skips setting the action toolbar listener. Other modes clear the inherited
        // menu; a type with no matching branch is left with an empty menu.
        if (actionType == 10) {
            setActionMode(false);
            mTvToolbar.setText(R.string.select_a_photo);
            return;
        } else {
            setActionMode(true);
            mActionToolbar.getMenu().clear();
            mActionToolbar.setTitle(R.string.select_photos);
            if (actionType == 6)
                mActionToolbar.inflateMenu(R.menu.action_menu_detail_album_picker);
            else if (actionType == 5)
                mActionToolbar.inflateMenu(R.menu.action_menu_detail_album_picker_privacy);
            else if (actionType == 12)
                mActionToolbar.inflateMenu(R.menu.action_menu_detail_album_picker_cloud);
        }
        mActionToolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Returns true on every path.
        switch (item.getItemId()) {
            case R.id.action_move_to_secure:
                // Fails early when no destination album was passed
                new File(dstAlbumPath);
                // A new list of the selected MediaItem2 entries, taken before the dialog opens, so
                // VariantHolder keeps it.
                ArrayList<MediaItem2> medias = getSelectedMedia();
                MediaUtils2.getInstance().confirmMoveToSecure(hostActivity, selectedItems, dstAlbumPath,
                        new VariantHolder((byte) 6, this, medias, false));
                break;
            case R.id.action_move:
                // File splits the path. For example, "/sdcard/DCIM/Trips" gives the name "Trips"
                // and keeps the full path as the folder path.
                File folderPathMove = new File(dstAlbumPath);
                ArrayList<MediaItem2> medias1 = getSelectedMedia();
                MediaUtils2.getInstance().transferItems(hostActivity, 2, selectedItems,
                        folderPathMove.getName(), folderPathMove.getPath(),
                        new VariantHolder((byte) 6, this, medias1, false));
                break;
            case R.id.action_copy:
                File folderPathCopy = new File(dstAlbumPath);
                // Copy uses transfer mode 1 and a PickerTaskCallback, which is given no media
                // list.
                MediaUtils2.getInstance().transferItems(hostActivity, 1, selectedItems,
                        folderPathCopy.getName(), folderPathCopy.getPath(), new PickerTaskCallback(this, (byte) 7));
                break;
            case R.id.action_add:
                // Returns the picker action together with the selected media as a parcelable list.
                Intent data = new Intent();
                data.putExtra("extra_action_picker", actionType);
                data.putParcelableArrayListExtra("extra_medias", getSelectedMedia());
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
        return true;
    }

    @Override
    public final void exitActionMode() {
        // Leaving selection also closes the picker.
        setActionMode(false);
        finish();
    }

    @Override
    public final void onItemClick(int position, View imgThumb) {
        // Mode 0 returns the item with a file URI as the result data. Mode 10 also sends the
        // action and the album. In other modes the position goes to onFastScrollChanged, the same
        // call a long press makes after entering action mode.
        if (actionType == 0) {
            MediaItem2 item = (MediaItem2) mediaAdapter.items.get(position);
            Intent intent = new Intent();
            intent.setData(Uri.fromFile(new File(item.path)));
            intent.putExtra("extra_media", item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (actionType == 10) {
            MediaItem2 item = (MediaItem2) mediaAdapter.items.get(position);
            Intent intent = new Intent();
            intent.putExtra("extra_action_picker", actionType);
            intent.putExtra("extra_album", currentAlbum);
            intent.putExtra("extra_media", item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else onFastScrollChanged(position);
    }

    @Override
    public final void onItemLongClick(int position, View thumbView) {
        setActionMode(true);
        onFastScrollChanged(position);
    }

    public final ArrayList<MediaItem2> getSelectedMedia() {
        ArrayList<MediaItem2> itemArrayList = new ArrayList<>();
        // Only MediaItem2 entries are returned, in the order of selectedItems.values().
        for (AlbumItem2 mediaEntry : (Collection<AlbumItem2>) selectedItems.values()) {
            if (mediaEntry instanceof MediaItem2) {
                itemArrayList.add((MediaItem2) mediaEntry);
            }
        }
        return itemArrayList;
    }
}
