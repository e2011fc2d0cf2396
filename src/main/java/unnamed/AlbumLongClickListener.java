/*
 * Long-press handler: passes the tile's entry to the adapter's selection listener and consumes the
 * press, or returns false when no listener is set.
 */
package unnamed;

import android.view.View;

/**
 * A long press on a tile of an AlbumPickerAdapter selects its entry.
 */
public final class AlbumLongClickListener implements View.OnLongClickListener {
    public final AlbumViewHolder holder;
    public final AlbumItem item;

    public AlbumLongClickListener(AlbumViewHolder holder, AlbumItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        AlbumSelectionListener listener = holder.adapter.listener;
        // Returning false leaves the press unhandled by this view.
        if (listener == null) {
            return false;
        }
        listener.onAlbumSelected(item);
        return true;
    }
}
