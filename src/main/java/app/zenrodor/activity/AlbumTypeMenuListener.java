/*
 * Handles MainActivity's album layout popup menu. The grid item maps to type 2, the list item to
 * type 1, and any other item keeps the stored type. When the choice differs from the saved
 * setting, it is written under key_pref_album_type, and the albums are reloaded and laid out
 * again.
 */
package app.zenrodor.activity;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.zenrodor.R;

import unnamed.MultiTypeHolder;
import unnamed.AlbumTypes;
import unnamed.SettingsUtil;

public final class AlbumTypeMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public AlbumTypeMenuListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int albumType = SettingsUtil.getAlbumType();
        int selectedType = menuItem.getItemId() == R.id.action_grid ? 2 : menuItem.getItemId() == R.id.action_list ? 1 : albumType;
        int currentType = SettingsUtil.getAlbumType();
        // Equal types mean nothing changes, so picking the active layout again causes no reload.
        if (selectedType != currentType) {
            MultiTypeHolder.altInstance.putString("key_pref_album_type", AlbumTypes.toName(selectedType));
            this.activity.reloadAlbums();
            MainActivity mainActivity = this.activity;
            // Re-binding the current tab's list is skipped when the activity is finishing or
            // destroyed. updateLayout below still runs.
            if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                mainActivity.updateTab(mainActivity.mRecyclerView, mainActivity.currentTab);
            }
            MainActivity mainActivity2 = this.activity;
            mainActivity2.updateLayout(mainActivity2.albumLayout);
        }
        // Always reports the click as not consumed.
        return false;
    }
}
