/*
 * Every adapter change, whatever its positions or counts, leads to the same full refresh of the
 * strip helper. The range arguments are never looked at.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Refreshes the thumbnail strip whenever the pager's adapter reports a change.
 */
public final class StripDataObserver extends RecyclerView.AdapterDataObserver {
    public final ThumbnailStripHelper helper;

    public StripDataObserver(ThumbnailStripHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onChanged() {
        // RecyclerView calls this for notifyDataSetChanged, where no range details are given.
        helper.refresh();
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        helper.refresh();
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        helper.refresh();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        helper.refresh();
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // A move alone also triggers a refresh, even though the item count stays the same.
        helper.refresh();
    }
}
