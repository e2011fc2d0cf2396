package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.zenrodor.GlideRequests;

import java.util.ArrayList;

/**
 * The pager's thumbnail strip: one thumbnail per page of the pager. A tap opens that page, the page
 * shown is highlighted and kept in view, and the strip is hidden while there is only one item.
 * dataObserver follows the pager's adapter (adapter); onStripChanged runs after each refresh.
 */
public final class ThumbnailStripHelper {
    public final RecyclerView recyclerView;
    public final ViewPager2 pager;
    public final ArrayList<MediaItem2> items;
    public final InsetAwareAdapter stripAdapter;
    public final Runnable onStripChanged;
    public final StripDataObserver dataObserver = new StripDataObserver(this);
    /** Scrolls the strip to the selected thumbnail; posted on the strip so it runs after layout. */
    public final Runnable scrollTask = () -> scrollToSelected();
    /** The pager's adapter that dataObserver is registered with. */
    public RecyclerView.Adapter adapter;
    public int selected = -1;

    public ThumbnailStripHelper(RecyclerView recyclerView, ViewPager2 pager, ArrayList<MediaItem2> items,
                                GlideRequests requests, Runnable onStripChanged) {
        this.recyclerView = recyclerView;
        this.pager = pager;
        this.items = items;
        this.onStripChanged = onStripChanged;
        stripAdapter = new InsetAwareAdapter(this, requests);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(stripAdapter);
    }

    /** Highlights the thumbnail of this page and scrolls it into view. */
    public final void select(int position) {
        int previous = selected;
        selected = position;
        if (previous != position) {
            if (previous >= 0 && previous < stripAdapter.getItemCount()) {
                stripAdapter.notifyItemChanged(previous);
            }
            if (position >= 0 && position < stripAdapter.getItemCount()) {
                stripAdapter.notifyItemChanged(position);
            }
        }
        recyclerView.removeCallbacks(scrollTask);
        recyclerView.post(scrollTask);
    }

    public final void scrollToSelected() {
        if (selected >= 0 && selected < stripAdapter.getItemCount()) {
            recyclerView.smoothScrollToPosition(selected);
        }
    }

    /** Rebinds the strip after the pager's list changed and selects the page shown. */
    public final void refresh() {
        stripAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
        selected = -1;
        select(pager.getCurrentItem());
        if (onStripChanged != null) {
            onStripChanged.run();
        }
    }
}
