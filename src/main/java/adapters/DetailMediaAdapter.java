/*
 * Backs an album detail grid whose items list mixes SimpleRecord section headers with media
 * entries built by MediaStoreQuery from a sorted media list. An optional banner ad fills one
 * adapter position that is not stored in items, so item count, view type and binding all shift
 * positions past it by one. setItems, sortAlbum and removeItems rebuild or trim the sections,
 * update album.sortOrder as a media count, reset lastSelectedId and rebind row 0.
 */
package adapters;

import recycler.RecyclerAdapter;
import recycler.ViewHolder;

import transform.OptionKeys;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ads.BannerRequest;
import ads.BannerRequestBuilder;
import ads.BannerSize;
import anim.Transitions;
import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.BaseDetailAlbumActivity;
import app.zenrodor.adapter.DetailAlbumAdapter$MediaViewHeaderHolder;
import app.zenrodor.adapter.DetailAlbumAdapter$MediaViewHolder;
import app.billing.BillingManager;
import app.glide.encrypt.EncryptedRequestBuilder;
import app.glide.encrypt.EncryptedRequestManager;
import grid.SectionSource;
import holders.AdViewHolder;
import app.model.MediaItem;
import app.model.Playlist;
import app.model.SimpleRecord;
import options.TransformOptions;
import app.gallery.media.AppSettings;
import app.gallery.media.MediaStoreQuery;
import sorting.DeviceUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.ads.Tl;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import cache.DiskCachePolicy;

import repository.AlbumRepository;

public class DetailMediaAdapter extends RecyclerAdapter implements SectionSource {

    /**
     * Set from BillingManager.isSupported; when true, no ad slot is added.
     */
    public final boolean isTablet;
    public final BaseDetailAlbumActivity activity;
    public final EncryptedRequestBuilder thumbnailRequest;
    public final TransformOptions requestOptions;
    public final ArrayList items = new ArrayList<>();
    public final Playlist album;
    /**
     * Grid columns read once at construction; this value alone fixes the ad position.
     */
    public int columns;
    public int spanCount;
    public LinkedHashMap pendingIds;
    /**
     * Reset to -1 after every list change.
     */
    public long lastSelectedId = -1;
    public boolean loading = false;
    public final LayoutInflater inflater;
    public final boolean hasAds;
    public final boolean isPrivate;
    public final Context context;

    public DetailMediaAdapter(BaseActivity activity,
                              EncryptedRequestManager requestManager,
                              Playlist album,
                              Configuration configuration,
                              int spanCount,
                              boolean hasAds,
                              BaseDetailAlbumActivity listener) {
        this.isTablet = BillingManager.isSupported(activity);
        this.activity = listener;
        this.thumbnailRequest = ((EncryptedRequestBuilder) requestManager.as(Drawable.class))
                .centerCrop();
        requestOptions = (TransformOptions) new TransformOptions()
                .set(OptionKeys.FRAME_OPTION, 0L);
        this.inflater = LayoutInflater.from(activity);
        this.hasAds = hasAds;
        this.context = activity;
        this.album = album;
        // Type 2 albums read their contents from the playlist cache, and setItems always sorts
        // them by size.
        isPrivate = album.type == 2;
        columns = AppSettings.instance.getGridColumns();
        this.spanCount = spanCount;
        int itemWidth = (configuration.orientation == 2 ? AppSettings.instance.longSide : AppSettings.instance.shortSide) / spanCount;
    }

    @Override
    public final int getItemCount() {
        int count = items.size();
        if(hasAdSlot()) count += 1;
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // With columns 3 the ad sits at position 13 once items holds at least 13 entries; position
        // 14 then maps to items[13].
        if(hasAdSlot()) {
            if(getAdPosition() == position) return 2;
            // positions after the ad slot are shifted by one
            if(position > getAdPosition()) position--;
        }
        // Headers get view type 0 and media 1; the ad slot returned 2 above.
        return items.get(position) instanceof SimpleRecord ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // The ad cell needs no binding, because its banner is requested when the holder is
            // created.
            if(holder instanceof AdViewHolder)
                return;
            int adjustPos = position;
            if(hasAdSlot() && position > getAdPosition()) adjustPos--;
            Object item = items.get(adjustPos);
            if(holder instanceof DetailAlbumAdapter$MediaViewHeaderHolder) {
                DetailAlbumAdapter$MediaViewHeaderHolder viewHolder = (DetailAlbumAdapter$MediaViewHeaderHolder) holder;
                viewHolder.bind(item);
            } else {
                DetailAlbumAdapter$MediaViewHolder viewHolder = (DetailAlbumAdapter$MediaViewHolder) holder;
                viewHolder.bind(item);
            }
        } catch (Exception e) {
            // Binding errors are printed rather than thrown.
            e.printStackTrace();
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        View itemView;
        // The ad cell gets a placeholder of ad_item_height with ad_gap margins above and below,
        // then an adaptive banner sized to the window width.
        if(viewType == 2) {
            itemView = LayoutInflater.from(context).inflate(R.layout.list_item_ad_view, parent, false);
            AdViewHolder holder = new AdViewHolder(context, itemView);
            FrameLayout adContainer = (FrameLayout) itemView.findViewById(R.id.ad_container);
            holder.container = adContainer;
            LinearLayout adPlaceHolder = new LinearLayout(context);
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources()
            .getDimensionPixelSize(R.dimen.ad_item_height));
            adPlaceHolder.setLayoutParams(layoutParams);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.ad_gap);
            ((ViewGroup.MarginLayoutParams)adPlaceHolder.getLayoutParams()).setMargins(0, padding, 0, padding);
            adContainer.addView(adPlaceHolder);
            try {
                holder.adView = new AdView(context);
                BannerSize adSize;
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int widthPixels = displayMetrics.widthPixels;
                int adWidth;
                // API 30 and later measure the current window; older versions use the display
                // width.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowMetrics windowMetrics = ((BaseActivity) context).getWindowManager().getCurrentWindowMetrics();
                    adWidth = windowMetrics.getBounds().width();
                } else {
                    adWidth = widthPixels;
                }
                float density = displayMetrics.density;
                // The banner width is given in dp; a 1080 px window at density 2.75 gives 392.
                int adWidthPixels = (int) (adWidth / density);
                adSize = new BannerSize(adWidthPixels, 0);
                adSize.height = 90;
                adSize.adaptive = true;
                holder.adView.setAdSize(adSize);
                holder.adView.setAdUnitId(context.getString(R.string.home_banner_ad_id));
                holder.adView.setAdListener(new Tl(holder));
                AdView adView = holder.adView;
                BannerRequestBuilder builder = new BannerRequestBuilder(3);
                BannerRequest adRequest = new BannerRequest(builder);
                adView.b(adRequest);
            } catch (Exception e) {
                // If banner setup fails, the error is printed and the cell is still returned with
                // its placeholder.
                e.printStackTrace();
            }
            return holder;
        }
        if(viewType == 0) {
            itemView = inflater.inflate(R.layout.media_header_item, parent, false);
            return new DetailAlbumAdapter$MediaViewHeaderHolder(this, context, itemView);
        } else {
            itemView = inflater.inflate(R.layout.media_square_item, parent, false);
            return new DetailAlbumAdapter$MediaViewHolder(this, context, itemView);
        }
    }

    public int getAdPosition() {
        return columns * 4 + 1;
    }

    /**
     * The slot exists only when isTablet is false, ads are enabled and items is long enough to
     * reach the ad position.
     */
    public final boolean hasAdSlot() {
        if(isTablet) return false;
        if(!this.hasAds) return false;
        return items.size() >= getAdPosition();
    }

    /**
     * Loads a media thumbnail with the frame option and no transformation, keyed by the item's
     * cache key, skipping the memory cache and using the default disk cache policy.
     */
    public void loadThumbnail(MediaItem item, ImageView image) {
        ((EncryptedRequestBuilder) thumbnailRequest.cloneRequest()
                .signature(item.toCacheKey())
                .applyRequestOptions(requestOptions)
                .loadPath(item.title))
                .dontTransform()
                .skipMemoryCache()
                .diskCacheStrategy(DiskCachePolicy.DEFAULT)
                .placeholder(R.drawable.image_frame_2)
                .transition(Transitions.create())
                .into(image);
    }

    /**
     * A list of one entry is cleared outright. Otherwise a header is removed when the next entry
     * is also a header or when it is last, and i steps back to re-examine the shifted index.
     * Example: [H1, H2, m, H3] becomes [H2, m]. Notifications use item indices.
     */
    public final void removeOrphanHeaders() {
        ArrayList items = this.items;
        if (items == null || items.size() == 0) return;
        if (items.size() == 1) {
            items.remove(0);
            observable.notifyItemRangeRemoved(0, 1);
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Object current = items.get(i);
            Object next = null;
            if (i + 1 < items.size()) {
                next = items.get(i + 1);
            }
            if ((current instanceof SimpleRecord && next != null && next instanceof SimpleRecord) ||
                    (current instanceof SimpleRecord && i == items.size() - 1)) {
                items.remove(i);
                observable.notifyItemRangeRemoved(i, 1);
                i--;
            }
        }
    }

    /**
     * album.sortOrder drops by list.size(). notifyDataSetChanged runs before headers are pruned,
     * and pruning then sends its own range removals.
     */
    public void removeItems(ArrayList list) {
        if (list.size() > 0) {
            items.removeAll(list);
            album.sortOrder -= list.size();
            notifyDataSetChanged();
            removeOrphanHeaders();
            lastSelectedId = -1;
            if (items.size() > 0) {
                notifyItemChanged(0);
            }
        }
    }

    /**
     * Sorts this album's cached list (the playlist cache when private) by size for 2, duration for
     * 3 and name otherwise. setItems then sorts again by its own rule before building sections.
     * With no cached list, setItems gets null and the grid empties.
     */
    public final void sortAlbum(int sortType) {
        ArrayList data = (isPrivate) ? AlbumRepository.getInstance().findPlaylist(album.key) :
                AlbumRepository.getInstance().findAlbum(album.key);
        if(data != null) {
            if(sortType == 2) {
                DeviceUtils.sortBySize(data);
            } else if(sortType == 3) {
                DeviceUtils.sortByDuration(data);
            } else {
                DeviceUtils.sortByName(data);
            }
        } else {
            notifyDataSetChanged();
        }
        setItems(data);
    }

    /**
     * A null list becomes empty. sortOrder is set to the media count before sectioning, and
     * sections are built with the flag true when the configured grid columns exceed the
     * detail_grid_column resource.
     */
    public final void setItems(ArrayList parts) {
        if (parts == null) parts = new ArrayList<>();
        int sortType;
        if(isPrivate) sortType = 2;
        else {
            sortType = AppSettings.instance.getMediaSortType();
        }
        if(sortType == 2) {
            DeviceUtils.sortBySize(parts);
        } else if(sortType == 3) {
            DeviceUtils.sortByDuration(parts);
        } else {
            DeviceUtils.sortByName(parts);
        }
        album.sortOrder = parts.size();
        items.clear();
        int gridColumns = AppSettings.instance.getGridColumns();
        int field = R.integer.detail_grid_column;
        if (gridColumns > context.getResources().getInteger(field)) {
            ArrayList sections = MediaStoreQuery.instance.buildSections(parts, true, isPrivate);
            items.addAll(sections);
        } else {
            ArrayList sections = MediaStoreQuery.instance.buildSections(parts, false, isPrivate);
            items.addAll(sections);
        }
        notifyDataSetChanged();
        lastSelectedId = -1;
        if (items.size() > 0) {
            notifyItemChanged(0);
        }
    }
}
