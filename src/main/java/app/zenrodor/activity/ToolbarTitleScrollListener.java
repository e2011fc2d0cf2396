/*
 * Shows the album title in the toolbar once the first list item has scrolled out of view, and
 * clears it while that item sits below the list's top. Text changes only when it would differ. A
 * first item at top 0 or above leaves the title as it is.
 */
package app.zenrodor.activity;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

public final class ToolbarTitleScrollListener extends RecyclerView.OnScrollListener {

    public final BaseDetailAlbumActivity activity;

    public ToolbarTitleScrollListener(BaseDetailAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
        final BaseDetailAlbumActivity activity = this.activity;

        if (viewHolder == null) {
            if (TextUtils.isEmpty(activity.mTvToolbar.getText())) {
                activity.mTvToolbar.setText(activity.currentAlbum.title);
            }
        } else if (viewHolder.itemView.getTop() > 0) {
            if (!TextUtils.isEmpty(activity.mTvToolbar.getText()))
                activity.mTvToolbar.setText("");
        }
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {/*    Do nothing    */}
}
