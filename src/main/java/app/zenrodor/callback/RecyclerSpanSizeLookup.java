package app.zenrodor.callback;

import app.zenrodor.activity.BaseDetailAlbumActivity;
import app.zenrodor.activity.MainActivity;
import app.zenrodor.activity.PrivacyMainActivity;
import app.zenrodor.activity.RecyclerViewActivity;

import androidx.recyclerview.widget.GridLayoutManager;

public final class RecyclerSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final RecyclerViewActivity activity;
    public final int kind;


    public RecyclerSpanSizeLookup(RecyclerViewActivity recyclerViewActivity, int i) {
        this.kind = i;
        this.activity = recyclerViewActivity;
    }

    // Number of columns the item at the position takes, by its view type.
    @Override
    public final int getSpanSize(int position) {
        // Kind 0 needs a BaseDetailAlbumActivity, 1 and 3 a MainActivity, and any other value a
        // PrivacyMainActivity. A mismatched activity throws ClassCastException.
        switch (kind) {
            case 0:
                RecyclerViewActivity recyclerViewActivity = (RecyclerViewActivity) this.activity;
                BaseDetailAlbumActivity baseDetailAlbumActivity = (BaseDetailAlbumActivity) recyclerViewActivity;
                int viewType = baseDetailAlbumActivity.mediaAdapter.getItemViewType(position);
                // View types 0 and 2 span the column count. Every other type
                // takes one column.
                if (viewType == 0 || viewType == 2) {
                    return ((BaseDetailAlbumActivity) recyclerViewActivity).getColumnCount();
                }
                return 1;
            case 1:
                RecyclerViewActivity recyclerViewActivity2 = (RecyclerViewActivity) this.activity;
                MainActivity mainActivity2 = (MainActivity) recyclerViewActivity2;
                // Type 0 spans gridLayoutManager.F columns and every other type spans one.
                return mainActivity2.albumAdapter.getItemViewType(position) != 0 ? 1 : mainActivity2.gridLayoutManager.getSpanCount();
            case 3:
                MainActivity mainActivity3 = (MainActivity) this.activity;
                // Timeline: media cells (type 1) take one column; date headers (0) and the ad (2)
                // span the row.
                if (mainActivity3.timelineAdapter.getItemViewType(position) == 1) {
                    return 1;
                }
                return ((GridLayoutManager) mainActivity3.timelineView.getLayoutManager()).getSpanCount();
            default:
                RecyclerViewActivity recyclerViewActivity3 = (RecyclerViewActivity) this.activity;
                PrivacyMainActivity privacyActivity2 = (PrivacyMainActivity) recyclerViewActivity3;
                int privacyViewType = privacyActivity2.mainAdapter.getItemViewType(position);
                // Type 2 spans two columns and other nonzero types span one. With four columns, a
                // type-2 item fills half a row.
                if (privacyViewType != 0) {
                    return privacyViewType != 2 ? 1 : 2;
                }
                return privacyActivity2.gridLayoutManager.getSpanCount();
        }
    }
}
