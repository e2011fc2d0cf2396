/*
 * Forwards a long press on an album row to the adapter's activity, as an OnItemSelectListener,
 * with the row's position.
 */
package adapters;

import android.view.View;

import app.zenrodor.adapter.AlbumLisAdapter$AlbumHolder;

import listener.OnItemSelectListener;

public final class AlbumHolderLongClickListener implements View.OnLongClickListener {

    public final AlbumLisAdapter$AlbumHolder holder;

    public AlbumHolderLongClickListener(AlbumLisAdapter$AlbumHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        OnItemSelectListener listener = (OnItemSelectListener) holder.adapter.activity;
        listener.onItemLongClick(v, holder.getPosition());
        // Returns false, so the press is not reported as consumed.
        return false;
    }
}
