/*
 * Popup-menu handler for MainActivity that stores a view or sort choice and refreshes the screen
 * only when the choice differs from the stored one. Each branch starts from the current setting
 * and lets the tapped item override it, then compares the result with the setting again. An item
 * id that matches no case leaves the value unchanged, so nothing is written.
 */
package app.zenrodor.callback;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.zenrodor.R;
import app.zenrodor.activity.MainActivity;
import app.zenrodor.resource.SortType;

import unnamed.AlbumTypes;
import unnamed.MultiTypeHolder;
import unnamed.SettingsUtil;

/**
 * Kind 0 switches between album view (2) and folder view (1); any other kind sets the album sort
 * order (1 by name, 2 newest first).
 */
public final class MainMenuListener implements PopupMenu.OnMenuItemClickListener
{
    public final int kind;
    public final MainActivity activity;

    public MainMenuListener(MainActivity activity, int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item)
    {
        MainActivity activity = this.activity;

        switch (kind) {
            case 0: {
                int albumType = SettingsUtil.getAlbumType();

                switch (item.getItemId()) {
                    case R.id.action_album: {
                        albumType = 2;
                        break;
                    }

                    case R.id.action_folder: {
                        albumType = 1;
                    }
                }

                // When the type changed, it is stored by its AlbumTypes name. The activity then
                // reloads its album type, refreshes the album views and shows its current tab
                // again.
                if (albumType != SettingsUtil.getAlbumType())
                {
                    MultiTypeHolder.altInstance.putString("key_pref_album_type", AlbumTypes.toName(albumType));
                    int mainIndex = MainActivity.MAIN_INDEX;
                    activity.reloadAlbumType();
                    activity.updateAlbumViews();
                    activity.showPage(activity.currentTab);
                }
                break;
            }

            default: {
                int sortType = SettingsUtil.getSortType();

                switch (item.getItemId()) {
                    case R.id.action_sort_date_taken_desc: {
                        sortType = 2;
                        break;
                    }

                    case R.id.action_sort_date_taken_asc: {
                        sortType = 1;
                        break;
                    }
                }

                if (sortType != SettingsUtil.getSortType()) {
                    // Stored by SortType name, which SettingsUtil.getSortType reads back as ordinal + 1.
                    MultiTypeHolder.altInstance.putString("key_pref_sort_type", SortType.values()[sortType - 1].name());
                    // Example: tapping the date-taken descending item sets 2, stores
                    // SortType.values()[1] and has the adapter reorder with 2.
                    activity.albumAdapter.reorderItems(sortType);
                }
                break;
            }
        }

        // Returning false tells PopupMenu that the click was not consumed.
        return false;
    }
}
