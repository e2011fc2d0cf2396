package app.zenrodor.activity;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

public final class AlbumScrollListener extends RecyclerView.OnScrollListener {
    public final BaseDetailAlbumActivity activity;

    public AlbumScrollListener(BaseDetailAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
        // A null holder for position 0 puts the album name into the toolbar title. A holder whose top
        // is above or at 0 leaves the title as is; otherwise the title is emptied.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        BaseDetailAlbumActivity hostActivity = activity;
        if (holder == null) {
            // Header scrolled away: show the album name in the toolbar
            if (TextUtils.isEmpty(hostActivity.mTvToolbar.getText())) {
                hostActivity.mTvToolbar.setText(hostActivity.currentAlbum.name);
            }
        } else {
            if (holder.itemView.getTop() <= 0) return;
            if (!TextUtils.isEmpty(hostActivity.mTvToolbar.getText())) {
                hostActivity.mTvToolbar.setText("");
            }
        }
    }
}
