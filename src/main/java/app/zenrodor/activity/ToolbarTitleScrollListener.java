package app.zenrodor.activity;

import F1.P_2;
import F1.d0_2;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

public final class ToolbarTitleScrollListener extends P_2 {

    public final BaseDetailAlbumActivity activity;

    public ToolbarTitleScrollListener(BaseDetailAlbumActivity activity) {
        this.activity = activity;
    }

    /**
     * The title appears when the lookup for position 0 returns null and is cleared while that
     * holder's top is positive. Text is set only when it would change.
     */
    @Override
    public final void b(RecyclerView recyclerView, int i, int i2) {
        final d0_2 viewHolder = recyclerView.H(0);
        final BaseDetailAlbumActivity activity = this.activity;

        if (viewHolder == null) {
            if (TextUtils.isEmpty(activity.mTvToolbar.getText())) {
                activity.mTvToolbar.setText(activity.currentAlbum.title);
            }
        } else if (viewHolder.A.getTop() > 0) {
            if (!TextUtils.isEmpty(activity.mTvToolbar.getText()))
                activity.mTvToolbar.setText("");
        }
    }

    @Override
    public final void a(RecyclerView recyclerView, int i) {/*    Do nothing    */}
}
