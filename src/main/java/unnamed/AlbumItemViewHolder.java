/*
 * Shows one media thumbnail in an album row and handles taps on it. Click and long click first
 * read the enclosing holder's binding position and drop the event when it is -1. In action mode,
 * and on every long click, the view is tagged with the media item (or null for a header or a
 * hidden album) and passed to the outer adapter's item listener. Otherwise a header tap opens the
 * album detail screen, and an item tap caches the album's items and opens the image pager.
 * bindItem loads the thumbnail and records the path, cache key and size it used, which later binds
 * compare against to skip reloading.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.activity.DetailAlbumActivity;
import app.zenrodor.activity.MainActivity;
import app.zenrodor.adapter.AlbumLisAdapter$AlbumHolder;

import java.util.ArrayList;
import java.util.Objects;

public final class AlbumItemViewHolder extends MediaViewHolder {

    public final AlbumSlot adapter;
    /**
     * When true, bindItem may skip reloading and onItemClick passes cachedPosition to the pager
     * instead of 0; every load bindItem starts resets it to false.
     */
    public boolean pendingTransition;
    /**
     * Scaled size computed by the last load, reused as the pager's start argument while
     * pendingTransition is set.
     */
    public int cachedPosition;
    /**
     * Path recorded by the last load; isSameAlbum compares it using Objects.equals, so a null path
     * matches a null path.
     */
    public String cachedPath;
    public final Drawable dimDrawable;
    public final TextView numberText;
    public final View durationBackground;
    public final TextView durationText;
    public final View gifBadge;
    public final View selectedOverlay;
    public final ImageView favoriteIcon;

    /**
     * Cache key recorded by the last load, also used as the request signature when no scaled size
     * applies.
     */
    public CacheKey cachedKey;

    public AlbumItemViewHolder(AlbumSlot adapter, BaseActivity activity, View itemView) {
        super(activity, itemView);
        this.adapter = adapter;
        this.dimDrawable = itemView.getContext().getDrawable(R.drawable.album_list_dim);
        this.numberText = itemView.findViewById(R.id.tvNumber);
        this.durationBackground = itemView.findViewById(R.id.viewDuration);
        this.durationText = itemView.findViewById(R.id.tvDuration);
        this.gifBadge = itemView.findViewById(R.id.viewGif);
        this.selectedOverlay = itemView.findViewById(R.id.viewSelected);
        this.favoriteIcon = itemView.findViewById(R.id.ivFavorite);
    }

    /**
     * True only when an item is bound and the id, path and cache key all match what the last load
     * recorded.
     */
    public final boolean isSameAlbum(MediaItem other) {
        AlbumItem2 current = this.item;
        return current != null
                && other.id.equals(current.id)
                && Objects.equals(this.cachedPath, other.path)
                && other.getCacheKey().equals(this.cachedKey);
    }

    @Override
    public final void onItemClick(int position, View view) {
        AlbumSlot presenter = this.adapter;
        ArrayList items = presenter.items;
        AlbumLisAdapter$AlbumHolder listener = presenter.holder;
        int adapterPosition = listener.getBindingAdapterPosition();
        // -1 means the row has no current adapter position, so the tap is ignored.
        if (adapterPosition == -1) {
            return;
        }
        MainActivity host = (MainActivity) listener.outerAdapter.activity;
        // In action mode a tap selects rather than opens: the tag tells the listener which item it
        // is, with null for headers and hidden albums.
        if (host.actionMode) {
            MediaItem sourceItem;
            boolean isHeader = presenter.isHeader(position);
            if (isHeader) {
                view.setTag(null);
            } else if (listener.outerAdapter.hiddenAlbumIds.containsKey(listener.album.id)) {
                view.setTag(null);
            } else {
                sourceItem = (MediaItem) items.get(position);
                view.setTag(sourceItem);
            }
            listener.outerAdapter.itemListener.onItemClick(adapterPosition, view);
            return;
        }
        boolean isHeader2 = presenter.isHeader(position);
        if (isHeader2) {
            AlbumItem2 album;
            BaseActivity parent = listener.outerAdapter.activity;
            GalleryAlbum section = listener.album;
            album = presenter.getAlbumItem(position);
            ImageView imageView = this.imageView;
            int albumType = DetailAlbumActivity.TYPE_ALBUM;
            // The thumbnail is used as a shared element only if an album with an id exists and the
            // image has a drawable, is attached and is at least partly on screen; otherwise the
            // plain start helper opens the album.
            if (album == null || TextUtils.isEmpty(album.id) || imageView.getDrawable() == null || !imageView.isAttachedToWindow() || !imageView.getGlobalVisibleRect(new Rect())) {
                DetailAlbumActivity.startWithTransition(parent, imageView, section);
            } else {
                Intent intent = new Intent(parent, DetailAlbumActivity.class);
                intent.putExtra("extra_album", section);
                intent.putExtra("extra_media", album);
                intent.putExtra("extra_id_selected", album.id);
                intent.putExtra("extra_start_from_main", true);
                intent.putExtra("app.zenrodor.extra.ALBUM_LIST_THUMBNAIL", true);
                intent.putExtra("app.zenrodor.extra.SHARED_ELEMENT", true);
                // The transition name must equal the name given to makeSceneTransitionAnimation,
                // here the album id, for the shared element to match.
                imageView.setTransitionName(album.id);
                // If the animated start throws a RuntimeException, the album is opened through the
                // start helper instead.
                try {
                    parent.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(parent, imageView, album.id).toBundle());
                } catch (RuntimeException fallback) {
                    DetailAlbumActivity.startWithTransition(parent, imageView, section);
                }
            }
            // The opened album is stored on the main activity as its selected album.
            BaseActivity detailHost = listener.outerAdapter.activity;
            ((MainActivity) detailHost).selectedAlbum = listener.album;
            return;
        }
        GalleryAlbum currentAlbum = listener.album;
        int albumPosition;
        if (currentAlbum != null && items.size() != 0) {
            CacheStore cache = CacheStore.getInstance();
            // The item list is stored only when the cache has neither items nor a pending entry
            // for this album, and as a new list so later changes to the adapter's list don't
            // change it.
            if (cache.getItems(currentAlbum) == null && cache.getPending(currentAlbum) == null) {
                ArrayList snapshot = new ArrayList(items);
                cache.putItems(currentAlbum, snapshot);
            }
        }
        BaseActivity detailActivity = listener.outerAdapter.activity;
        MediaItem clickedItem = this.item;
        boolean animate = true;
        // Example: with pendingTransition true and cachedPosition 512 the pager gets 512;
        // otherwise it gets 0.
        if (this.pendingTransition) {
            albumPosition = this.cachedPosition;
        } else {
            albumPosition = 0;
        }
        BaseImagePagerActivity.startPager(detailActivity, listSource, currentAlbum, clickedItem, animate, albumPosition);
    }

    @Override
    public final void onItemLongClick(int position, View view) {
        AlbumSlot slot = this.adapter;
        AlbumLisAdapter$AlbumHolder holder = slot.holder;
        int adapterPosition = holder.getBindingAdapterPosition();
        if (adapterPosition == -1) {
            return;
        }
        boolean isHeader = slot.isHeader(position);
        if (isHeader) {
            view.setTag(null);
        } else if (holder.outerAdapter.hiddenAlbumIds.containsKey(holder.album.id)) {
            view.setTag(null);
        } else {
            MediaItem media = (MediaItem) slot.items.get(position);
            view.setTag(media);
        }
        holder.outerAdapter.itemListener.onItemLongClick(adapterPosition, view);
    }

    @Override
    public final void bindItem(MediaItem media) {
        AlbumSlot slot = this.adapter;
        AlbumLisAdapter$AlbumHolder holder = slot.holder;
        float rounding = holder.outerAdapter.cornerRadius;
        // The corner radius is rounded before it goes into the size calculation; for example, 7.6
        // becomes 8.
        int mask = Math.round(rounding);
        int heifSize = CommonUtils.getHeifScaledSize(media, mask);
        boolean pending = this.pendingTransition;
        ImageView target = this.imageView;
        // Same image already shown at this size: nothing to reload.
        if (pending && this.cachedPosition == heifSize && isSameAlbum(media) && target.getDrawable() != null) {
            return;
        }
        // These values are recorded before the load starts, so a later bind of the same media can
        // be recognised by the early return above.
        this.cachedPath = media.path;
        this.cachedKey = media.getCacheKey();
        this.pendingTransition = false;
        // A positive size uses the sized request options. Zero or less builds a default request
        // signed with the cache key and loading the path. Both add the placeholder and an
        // ImageLoadListener before loading into the thumbnail.
        this.cachedPosition = heifSize;
        (heifSize > 0
                ? CommonUtils.applyRequestOptions(holder.outerAdapter.requestManager.newRequest(), media, this.cachedPosition)
                : ((ImageRequest) holder.outerAdapter.requestManager.newRequest()
                        .applyOptions(holder.outerAdapter.requestOptions)
                        .withSignature(this.cachedKey)
                        .loadModel(this.cachedPath))
                        .cachePolicy(CachePolicy.DEFAULT)
                        .configure())
                .applyTransform()
                .placeholder(R.drawable.album_list_place_holder)
                .listener(new ImageLoadListener(this, (byte) 0))
                .into(target);
    }
}
