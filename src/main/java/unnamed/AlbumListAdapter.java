/*
 * Album adapter that sizes its columns from the current configuration and keeps the set of
 * favorite ids from MediaDatabaseHelper. refreshItemsFor reloads that set and asks the base
 * adapter to refresh only when the contents changed, so unchanged favorites trigger no rebind.
 * View type 0 produces the header holder and every other type an album item holder. When an item
 * holder leaves the window, its pending media load is cancelled through MediaLoadListener.
 */
package unnamed;

import app.zenrodor.GlideRequests;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.adapter.AlbumLisAdapter$AlbumHolder;
import app.zenrodor.adapter.BaseAlbumAdapter$AlbumHeaderHolder;

import java.util.HashSet;

public final class AlbumListAdapter extends AlbumAdapter {
    public float columnWidth;
    /**
     * Null until refreshSelection first runs; each reload replaces the whole set rather than
     * editing it.
     */
    public HashSet selectedIds;

    @Override
    public final void applyConfiguration(Configuration configuration) {
        int columnCount = getColumnCount(configuration);
        // The column count is kept in lastState for the base adapter.
        this.lastState = columnCount;
        // Width per column in pixels after removing the padding on both sides, never below 1. For
        // a 1080 px screen, 24 px padding and 3 columns this is (1080 - 48) / 3 = 344.
        this.columnWidth = Math.max(1, (SettingsUtil.getScreenWidthPx(this.activity, configuration) - (this.defaultPadding * 2)) / columnCount);
    }

    @Override
    public final void refreshItemsFor(MediaItem2 mediaItem2) {
        // The old set is kept so it can be compared by content. On the first call it is null, so
        // equals fails and the refresh runs.
        HashSet previousIds = this.selectedIds;
        refreshSelection();
        if (this.selectedIds.equals(previousIds)) {
            return;
        }
        super.refreshItemsFor(mediaItem2);
    }

    public final void refreshSelection() {
        MediaDatabaseHelper mediaDatabaseHelper = MediaDatabaseHelper.instance;
        // With no database helper the selection falls back to an empty set instead of null, so the
        // equals call in refreshItemsFor still works.
        if (mediaDatabaseHelper != null) {
            this.selectedIds = mediaDatabaseHelper.getFavoriteIds();
        } else {
            this.selectedIds = new HashSet<>();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BaseActivity baseActivity = this.activity;
        // Type 0 is the header row, inflated from header_main; any other type becomes an album
        // list item.
        if (i == 0) {
            LayoutInflater layoutInflaterFrom = LayoutInflater.from(baseActivity);
            if (i != 0) {
                return null;
            }
            View view = layoutInflaterFrom.inflate(R.layout.header_main, viewGroup, false);
            return new BaseAlbumAdapter$AlbumHeaderHolder(this, baseActivity, view);
        }
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_album_list, viewGroup, false);
        return new AlbumLisAdapter$AlbumHolder(this, baseActivity, view);
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof AlbumLisAdapter$AlbumHolder) {
            AlbumLisAdapter$AlbumHolder albumHolder = (AlbumLisAdapter$AlbumHolder) holder;
            // A holder with no pending load key has nothing to cancel.
            if (TextUtils.isEmpty(albumHolder.loadingKey)) {
                return;
            }
            String key = albumHolder.loadingKey;
            // The key is cleared before cancelling, so a second detach of the same holder does not
            // cancel again.
            albumHolder.loadingKey = null;
            MediaLoadListener.instance.cancel(key);
        }
    }

    /**
     * All setup is done by the base adapter; selectedIds stays null until refreshSelection is
     * called.
     */
    public AlbumListAdapter(BaseActivity baseActivity, GlideRequests glideRequestManager, Configuration configuration, boolean z, ItemListener callback) {
        super(baseActivity, glideRequestManager, configuration, z, callback);
    }
}
