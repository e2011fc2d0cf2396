/*
 * Holds one media cell inside an album row's strip. bind loads the thumbnail through the parent
 * album adapter's shared request, adds crop and rounded-corner transforms, and sets the cell's
 * badges. The last visible cell becomes a "more" cell when the album has more media than
 * spanCount; it shows a +N count and opens the album on click. Every call goes through the owning
 * row holder and its adapter, whose activity, pendingAlbums map and spanCount all cells share.
 */
package adapters;

import transform.CropTransform;
import transform.RoundCorners;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.activity.DetailAlbumActivity;
import app.zenrodor.activity.MainActivity;
import app.zenrodor.adapter.AlbumLisAdapter$AlbumHolder;

import anim.Transitions;
import cache.DiskCachePolicy;
import app.glide.encrypt.EncryptedRequestBuilder;
import holders.BaseAlbumItemHolder;
import listener.OnItemSelectListener;
import app.model.MediaItem;
import options.TransformOptions;
import app.zenrodor.widget.WidgetBitmapTarget;
import app.zenrodor.task.DateFormatter;
import app.zenrodor.task.MediaFileOps;

public final class AlbumItemHolder extends BaseAlbumItemHolder {

    public final ImageView thumbnail;
    public final TextView countText;
    public final View durationLayout;
    public final TextView durationText;
    public final View favoriteIcon;
    public final View pendingBadge;
    public final TransformOptions requestOptions;
    public final AlbumListAdapter albumAdapter;

    public AlbumItemHolder(AlbumListAdapter albumAdapter, Context context, View itemView) {
        super(context, itemView);
        this.albumAdapter = albumAdapter;
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        countText = (TextView) itemView.findViewById(R.id.count);
        durationLayout = itemView.findViewById(R.id.layout_duration);
        durationText = (TextView) itemView.findViewById(R.id.duration_txt);
        favoriteIcon = itemView.findViewById(R.id.favorite_img);
        pendingBadge = itemView.findViewById(R.id.sync_status);
        // Per-holder crop plus rounded corners sized by album_corner_radius, applied on top of the
        // adapter's frame option.
        int radius = albumAdapter.holder.adapter.context.getResources()
                .getDimensionPixelSize(R.dimen.album_corner_radius);
        requestOptions = (TransformOptions) new TransformOptions().transform(new CropTransform(), new RoundCorners(radius));
    }

    @Override
    public final void bind(Object obj) {
        AlbumLisAdapter$AlbumHolder albumHolder = albumAdapter.holder;

        albumHolder.adapter.requestManager.e(new WidgetBitmapTarget(image));

        // Cleared first because a recycled cell may still show the previous +N text.
        countText.setText("");
        if (obj instanceof MediaItem) {
            MediaItem item = (MediaItem) obj;
            // The request is cloned from the shared builder, keyed by the item's cache key, loaded
            // from its title path and kept out of the memory cache.
            mediaItem = item;
            ((EncryptedRequestBuilder) albumHolder.adapter.thumbnailRequest.cloneRequest()
                    .applyRequestOptions(albumHolder.adapter.requestOptions)
                    .signature(item.toCacheKey())
                    .loadPath(item.title))
                    .applyRequestOptions(requestOptions)
                    .skipMemoryCache()
                    .diskCacheStrategy(DiskCachePolicy.DEFAULT)
                    .transition(Transitions.create())
                    .placeholder(R.drawable.image_frame_1)
                    .into(image);
            // Names the image with the media key for shared-element transitions.
            image.setTransitionName(mediaItem.key);
        }

        boolean isMore = isMoreItem(getPosition());
        thumbnail.setVisibility(isMore ? View.VISIBLE : View.GONE);
        if (isMore) {
            countText.setVisibility(View.VISIBLE);
            // N is the album's sortOrder minus spanCount. With 4 columns and sortOrder 10 the cell
            // reads "+6", and a non-positive N shows just "+".
            int count = albumHolder.currentItem.sortOrder - albumHolder.adapter.spanCount;
            countText.setText("+" + (count > 0 ? count : ""));
        } else {
            countText.setVisibility(View.GONE);
        }

        // Media type 2 shows the duration strip, filled with the formatted file size; for other
        // types favoriteIcon is shown only for GIFs.
        if (mediaItem.mediaType == 2) {
            durationLayout.setVisibility(View.VISIBLE);
            favoriteIcon.setVisibility(View.GONE);
            String formatSize = DateFormatter.formatSize(mediaItem.fileSize);
            durationText.setText(formatSize);
        } else {
            durationLayout.setVisibility(View.GONE);
            boolean isGif = MediaFileOps.getInstance().isGif(mediaItem);
            if (isGif) {
                favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                favoriteIcon.setVisibility(View.GONE);
            }
        }

        // The per-media sync badge shows only when the media key is pending while the album's own
        // key is not.
        if (!albumHolder.adapter.pendingAlbums.containsKey(albumHolder.currentItem.key)
                && albumHolder.adapter.pendingAlbums.containsKey(mediaItem.key)) {
            pendingBadge.setVisibility(View.VISIBLE);
        } else {
            pendingBadge.setVisibility(View.GONE);
        }
    }

    /**
     * In action mode, a normal cell's tag is set to its media item, or to null when the album is
     * pending; the more cell's tag is left unchanged. The click then goes to the activity with the
     * row's position, not the cell's. Outside action mode, the more cell opens the album and
     * records it as the selected album, and other cells open the pager on this media item.
     */
    @Override
    public final void onItemClick(View v, int position) {
        AlbumLisAdapter$AlbumHolder holder = albumAdapter.holder;
        if (((MainActivity)holder.adapter.context).actionMode) {
            if (!isMoreItem(position)) {
                if (holder.adapter.pendingAlbums.containsKey(holder.currentItem.key)) {
                    v.setTag(null);
                } else {
                    v.setTag((MediaItem) albumAdapter.items.get(position));
                }
            }
            OnItemSelectListener listener = (OnItemSelectListener) holder.adapter.activity;
            listener.onItemClick(v, holder.getPosition());
        } else if (isMoreItem(position)) {
            DetailAlbumActivity.openAlbum((Activity) holder.adapter.context, transitionView, holder.currentItem);
            ((MainActivity)holder.adapter.context).selectedAlbum = holder.currentItem;
        } else {
            BaseImagePagerActivity.startPager((Activity) holder.adapter.context, transitionView, holder.currentItem, mediaItem, true);
        }
    }

    /**
     * Tags the view as an action-mode click does, then forwards the long press with the row's
     * position.
     */
    @Override
    public final void onItemLongClick(View v, int position) {
        AlbumLisAdapter$AlbumHolder holder = albumAdapter.holder;
        if (!isMoreItem(position)) {
            if (holder.adapter.pendingAlbums.containsKey(holder.currentItem.key)) {
                v.setTag(null);
            } else {
                v.setTag((MediaItem) albumAdapter.items.get(position));
            }
        }
        OnItemSelectListener listener = (OnItemSelectListener) holder.adapter.activity;
        listener.onItemLongClick(v, holder.getPosition());
    }

    /**
     * True only for the last visible cell when the strip's list holds more media than fit. With
     * spanCount 3 and 5 items, position 2 is the more cell.
     */
    public final boolean isMoreItem(int position) {
        return position == albumAdapter.holder.adapter.spanCount - 1
                && albumAdapter.items.size() > albumAdapter.holder.adapter.spanCount;
    }
}
