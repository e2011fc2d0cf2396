package app.zenrodor.callback;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.zenrodor.R;
import app.zenrodor.activity.DetailAlbumActivity;
import app.zenrodor.activity.PrivacyMainActivity;
import app.zenrodor.activity.RecyclerViewActivity;
import app.zenrodor.resource.SortType;
import unnamed.MultiTypeHolder;
import unnamed.SettingsUtil;

/**
 * Handles the sort popup. Kind 0 drives the media sort of a DetailAlbumActivity; any other kind
 * drives the album sort of a PrivacyMainActivity. The activity passed in must be that subclass, or
 * the cast below throws.
 */
public final class SortMenuListener implements PopupMenu.OnMenuItemClickListener
{
    public final int kind;
    public final RecyclerViewActivity activity;

    public SortMenuListener(RecyclerViewActivity activity, int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item)
    {
        switch (kind) {
            case 0:
                int mediaSortType = SettingsUtil.getMediaSortType();

                // Values: 1 = date taken ascending, 2 = date taken descending, 3 = title. An
                // unknown item id leaves the current value, so nothing is written.
                switch (item.getItemId()) {
                    case R.id.action_sort_date_taken_desc: {
                        mediaSortType = 2;
                        break;
                    }

                    case R.id.action_sort_title: {
                        mediaSortType = 3;
                        break;
                    }

                    case R.id.action_sort_date_taken_asc: {
                        mediaSortType = 1;
                        break;
                    }
                }

                // Only a real change is saved and re-sorted, so picking the current order does
                // nothing.
                if (mediaSortType != SettingsUtil.getMediaSortType())
                {
                    MultiTypeHolder.altInstance.putString("key_pref_sort_type_media", SortType.values()[mediaSortType - 1].name());
                    ((DetailAlbumActivity) activity).mediaAdapter.reloadMedia(mediaSortType);
                }
                break;

            default:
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

                if (sortType != SettingsUtil.getSortType())
                {
                    MultiTypeHolder.altInstance.putString("key_pref_sort_type", SortType.values()[sortType - 1].name());
                    ((PrivacyMainActivity) activity).mainAdapter.reorderItems(sortType);
                }
                break;
        }

        // Returning false leaves the click marked as not consumed.
        return false;
    }
}
