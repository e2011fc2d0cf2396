/*
 * Reuses the secure album grid as a photo picker. It starts in action mode with a single action
 * menu, and item taps, long presses and pager opens all go to onFastScrollChanged instead of
 * opening the pager. The add action returns the selected MediaItem2 entries and the caller's
 * picker action as an OK result. Back and exiting action mode finish with no result.
 */
package app.zenrodor.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

import app.zenrodor.R;

import unnamed.AlbumItem2;
import unnamed.MediaItem2;

public class PrivacyDetailAlbumPickerActivity extends PrivacyDetailAlbumActivity {
    public static final int defaultActionPicker = 0;
    public int actionPickerType;

    @Override
    public final void onAfterViewsBound() {
        super.onAfterViewsBound();
        // The picker action is only echoed back in the result, so the caller can tell which
        // request is being answered.
        this.actionPickerType = getIntent().getIntExtra("extra_action_picker", 0);
        // The menus inherited from the base album screen are cleared and replaced by the picker's
        // action menu.
        this.mToolbar.getMenu().clear();
        this.mActionToolbar.getMenu().clear();
        this.mActionToolbar.setTitle(R.string.select_photos);
        this.mActionToolbar.inflateMenu(R.menu.action_menu_detail_album_picker_cloud);
        this.mActionToolbar.setOnMenuItemClickListener(this);
        setActionMode(true);
    }

    @Override
    public final boolean canAnimateFromGrid() {
        return false;
    }

    @Override
    public final void openMediaPager(int position, View previewImageView) {
        onFastScrollChanged(position);
    }

    @Override
    public final void onItemClick(int value, View tag) {
        onFastScrollChanged(value);
    }

    @Override
    public final void onItemLongClick(int value, View tag) {
        onFastScrollChanged(value);
    }

    @Override
    public final void exitActionMode() {
        finish();
    }

    @Override
    public final boolean handleBackPressed() {
        finish();
        return true;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent();
            intent.putExtra("extra_action_picker", this.actionPickerType);
            ArrayList<MediaItem2> items = new ArrayList<>();
            // Only MediaItem2 entries in the selection are returned; other AlbumItem2 values are
            // skipped.
            for (AlbumItem2 item2 : (Collection<AlbumItem2>) this.selectedItems.values()) {
                if (item2 instanceof MediaItem2) {
                    items.add((MediaItem2) item2);
                }
            }
            intent.putParcelableArrayListExtra("extra_medias", items);
            // -1 is Activity.RESULT_OK.
            setResult(-1, intent);
            finish();
        }
        // Every menu click is reported as handled, including items other than add.
        return true;
    }
}
