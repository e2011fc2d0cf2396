/*
 * Feeds an album row's strip of MediaItem cells from its own list, shows at most the parent
 * adapter's spanCount of them, and creates an AlbumItemHolder for every position.
 */
package adapters;

import recycler.RecyclerAdapter;
import recycler.ViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zenrodor.R;
import app.zenrodor.adapter.AlbumLisAdapter$AlbumHolder;

import app.model.MediaItem;

import java.util.ArrayList;

public final class AlbumListAdapter extends RecyclerAdapter {

    public final AlbumLisAdapter$AlbumHolder holder;

    public final ArrayList items = new ArrayList<>();

    public AlbumListAdapter(AlbumLisAdapter$AlbumHolder holder) {
        this.holder = holder;
    }

    @Override
    public final int getItemCount() {
        // The cap at spanCount is what lets the last visible cell act as the more cell.
        return items != null ? Math.min(items.size(), holder.adapter.spanCount) : 0;
    }

    @Override
    public final long getItemId(int position) {
        MediaItem item = (MediaItem) items.get(position);
        // Stable ids parse the media key as a long, so keys must be numeric.
        return Long.valueOf(item.key);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractAlbumAdapter adapter = holder.adapter;
        View view = LayoutInflater.from(adapter.context).inflate(R.layout.album_square_item, parent, false);
        return new AlbumItemHolder(this, adapter.context, view);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        AlbumItemHolder viewHolder = (AlbumItemHolder) holder;
        viewHolder.bind(items.get(position));
    }
}
