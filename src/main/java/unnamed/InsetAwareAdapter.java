package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.GlideRequests;

import com.bumptech.glide.request.RequestOptions;

/**
 * The thumbnails of the pager's strip. insetLeft and insetRight are the side system insets; the
 * strip is padded by them (refresh), so the first and last thumbnails clear the cutouts while the
 * list still scrolls under them.
 */
public final class InsetAwareAdapter extends RecyclerView.Adapter<InsetAwareAdapter.ThumbHolder> {
    public final ThumbnailStripHelper helper;
    public final GlideRequests requests;
    public int insetLeft;
    public int insetRight;

    public InsetAwareAdapter(ThumbnailStripHelper helper, GlideRequests requests) {
        this.helper = helper;
        this.requests = requests;
    }

    public final void refresh() {
        RecyclerView strip = helper.recyclerView;
        strip.setPadding(insetLeft, strip.getPaddingTop(), insetRight, strip.getPaddingBottom());
    }

    @Override
    public final ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Square thumbnails as tall as the strip, 1 dp apart.
        int size = parent.getHeight() > 0 ? parent.getHeight() : parent.getLayoutParams().height;
        int gap = Math.round(parent.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(gap, 0, gap, 0);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ThumbHolder(this, imageView);
    }

    @Override
    public final void onBindViewHolder(ThumbHolder holder, int position) {
        MediaItem2 item = helper.items.get(position);
        int size = Math.max(1, holder.imageView.getLayoutParams().width);
        MediaAlbumAdapter.buildThumbnailRequest(requests.asDrawable(), new RequestOptions().frame(0), item, item.path,
                size, CommonUtils.getHeifScaledSize(item, size)).into(holder.imageView);
        // The page shown is at full opacity, the others are dimmed.
        holder.imageView.setAlpha(position == helper.selected ? 1f : 0.5f);
    }

    @Override
    public final void onViewRecycled(ThumbHolder holder) {
        requests.clear(holder.imageView);
    }

    @Override
    public final int getItemCount() {
        return helper.items == null ? 0 : helper.items.size();
    }

    /** One thumbnail; a tap opens its page. */
    public static final class ThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final InsetAwareAdapter adapter;
        public final ImageView imageView;

        public ThumbHolder(InsetAwareAdapter adapter, ImageView imageView) {
            super(imageView);
            this.adapter = adapter;
            this.imageView = imageView;
            imageView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount()) {
                adapter.helper.pager.setCurrentItem(position, false);
            }
        }
    }
}
