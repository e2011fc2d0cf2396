/*
 * Click handler whose kind byte picks one of two actions: kind 0 moves a ViewPager2 to the tapped
 * thumbnail's page, and any other kind passes the album item to the adapter's listener. target and
 * payload are untyped and are cast according to the kind, so they must be given as the matching
 * pair.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class PagerClickListener implements View.OnClickListener {
    public final byte kind;
    public final Object payload;
    public final Object target;

    public PagerClickListener(Object target, Object payload, byte b) {
        this.kind = b;
        this.target = target;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                InsetAwareAdapter adapter = (InsetAwareAdapter) this.target;
                RecyclerView.ViewHolder holder = (InsetAwareAdapter.ThumbHolder) this.payload;
                ViewPager2 viewPager2 = adapter.helper.pager;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                // -1 is RecyclerView's no-position value for an unbound holder; out-of-range
                // positions and the page already shown are skipped as well.
                if (bindingAdapterPosition == -1 || bindingAdapterPosition >= adapter.helper.items.size() || bindingAdapterPosition == viewPager2.getCurrentItem()) {
                    return;
                }
                // false switches pages at once, with no smooth scroll.
                viewPager2.setCurrentItem(bindingAdapterPosition, false);
                return;
            default:
                AlbumViewHolder binder = (AlbumViewHolder) this.target;
                AlbumItem entry = (AlbumItem) this.payload;
                binder.adapter.listener.onAlbumClick(view, entry);
                return;
        }
    }
}
