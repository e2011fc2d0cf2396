/*
 * Records on a grid cell whether its Glide thumbnail loaded, but only while the cell still shows
 * the media the request was made for. Without this check, a recycled cell could be marked by an
 * older request. Both callbacks return false, so Glide still delivers the drawable or the error to
 * the target itself.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Marks a grid cell's thumbnail as drawn, as long as the cell still shows the same media.
 */
public final class ThumbnailCallback implements RequestListener<Drawable> {
    public final MediaAlbumAdapter.MediaViewHolder holder;
    public final MediaItem2 media;

    public ThumbnailCallback(MediaAlbumAdapter.MediaViewHolder holder, MediaItem2 media) {
        this.holder = holder;
        this.media = media;
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        // This compares references, not equals: once the cell is rebound to other media, a late
        // result from this request is ignored.
        if (holder.media == media) {
            holder.isLoaded = false;
        }
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (holder.media == media) {
            // The flag is set before Glide hands the drawable to the target, because returning
            // false below leaves that step to Glide.
            holder.isLoaded = true;
        }
        return false;
    }
}
