/*
 * Grid version of the album list adapter: it sets the column count from the album grid setting,
 * doubled in landscape, and inflates item_album_grid cells for every view type except 0 and 2.
 * Each AlbumHolder fills its cell lazily. When the album has no cached display media it asks
 * AdvancedLoader for one cover item, and when its count is negative it counts items through
 * LoaderNew in the background. Both results are cached on the Album, so later binds reuse them. A
 * detached cell stops its count job, and a normal album that counts as empty is removed from the
 * list.
 */
package app.zenrodor.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.zenrodor.GlideRequests;
import app.zenrodor.R;
import app.zenrodor.adapter.holder.BaseAlbumHolder;
import app.zenrodor.adapter.holder.BaseHolder;
import app.zenrodor.controller.AdvancedLoader;
import app.zenrodor.controller.LoaderNew;
import app.zenrodor.helper.ContentResolver;
import app.zenrodor.helper.SettingHelper;
import app.zenrodor.interfaces.IAdvancedLoader;
import app.zenrodor.interfaces.IItemClickListener;
import app.zenrodor.interfaces.ILoader;
import app.zenrodor.model.Album;
import app.zenrodor.model.Media;
import app.zenrodor.resource.ItemType;
import app.zenrodor.resource.MediaType;
import app.zenrodor.util.DateUtil;
import app.zenrodor.util.FileUtils;
import app.zenrodor.util.MediaUtils;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class AlbumGridAdapter extends BaseAlbumAdapter
{
    public AlbumGridAdapter(
            Context context,
            GlideRequests glideRequests,
            Configuration configuration,
            boolean isNoLimit,
            IItemClickListener itemClickListener
    )
    {
        super(context, glideRequests, configuration, isNoLimit, itemClickListener);
    }


    @Override
    public void caculateItemSize(Configuration configuration)
    {
        // Only the column count is set here; no pixel size is computed for grid cells.
        mColumn = getColumn(configuration);
    }

    @Override
    public boolean isPrefetch()
    {
        return true;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // View types 0 and 2 are handled by the base adapter
        switch (viewType) {
            case 0:
            case 2:
                return super.onCreateViewHolder(parent, viewType);
            default:
                // Any other view type gets a grid album cell.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_album_grid, parent, false);
                return new AlbumHolder(mContext ,view);
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
        try {
            // getAdapterPosition can be -1 once the item is gone; that passes this check, and the
            // get then throws, which the empty catch ignores.
            if(mAlbums != null && holder.getAdapterPosition() < mAlbums.size()) {
                Album album = (Album) mAlbums.get(holder.getAdapterPosition());
                // Stops the count job that updateNumber started, since both use the album id as
                // the key.
                LoaderNew.getInstance().stop(album.getId());
            }
        } catch (Exception e) {}
    }

    @Override
    public int getColumn(Configuration configuration)
    {
        // Example: a grid setting of 3 gives 3 columns in portrait and 6 in landscape.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return SettingHelper.getInstance().getAlbumGridColumn() * 2;
        }
        return SettingHelper.getInstance().getAlbumGridColumn();
    }

    public int count(Album album)
    {
        ContentResolver contentResolver = ContentResolver.getInstance();
        // Called from the background doLoad in updateNumber, so the counting runs off the bind
        // path.
        int number = contentResolver.count(album);
        return number;
    }


    public void updateAlbumInfo(Album album, int numberMediaDisplay, IAdvancedLoader loader)
    {
        // The key joins the album id and name with an underscore, so the same id under another
        // name gets a separate load.
        String key = album.getId() + "_" + album.getName();
        AdvancedLoader.getInstance().start(key, album, numberMediaDisplay, 2, loader);
    }


    /**
     * One grid cell: a rounded cover with video-duration and GIF badges, an item count, and
     * optional selection, SD card and pin markers.
     */
    public class AlbumHolder extends BaseAlbumHolder
    {
        @SuppressWarnings("WeakerAccess")
        @BindView(R.id.ivMedia) ImageView ivMedia;

        @SuppressWarnings("WeakerAccess")
        @BindView(R.id.viewDuration) View viewDuration;

        @SuppressWarnings("WeakerAccess")
        @BindView(R.id.tvDuration) TextView tvDuration;

        @SuppressWarnings("WeakerAccess")
        @BindView(R.id.tvNumber) TextView tvNumber;

        @SuppressWarnings("WeakerAccess")
        @Nullable
        @BindView(R.id.viewSelected) View viewSelected;

        @SuppressWarnings("WeakerAccess")
        @BindView(R.id.viewGif) View viewGif;

        @SuppressWarnings("WeakerAccess")
        @Nullable
        @BindView(R.id.ivSdcard) ImageView ivSdcard;

        @Nullable
        @BindView(R.id.ivPin) ImageView ivPin;

        public AlbumHolder(Context context, View itemView)
        {
            super(context, itemView);
        }

        @Override
        public void bind(Object data)
        {
            // Cancels any earlier Glide load on this recycled image view before the cell is
            // rebound.
            mGlideRequests.clear(ivMedia);

            super.bind(data);

            // mHashSelected is keyed by album id; the selection overlay may be absent from the
            // layout, hence the null check.
            if (viewSelected != null && mHashSelected != null) {
                viewSelected.setVisibility(mHashSelected.containsKey(album.getId()) ? View.VISIBLE : View.GONE);
            }

            // A null display list means the cover has not been loaded yet; a non-null list is the
            // cached result of updateDisplayMedias.
            if (album.getDisplayMedias() == null) {
                updateDisplayMedias();
            } else {
                initMedia(album.getDisplayMedias());
            }

            // A negative number marks the count as unknown; zero or more is a cached count.
            if (album.getNumber() < 0) {
                updateNumber();
            } else {
                initNumber(album.getNumber());
            }

            if (ivSdcard != null) {
                if (FileUtils.isOnExtSdCard(mContext, album.getPath())) {
                    ivSdcard.setVisibility(View.VISIBLE);
                } else {
                    ivSdcard.setVisibility(View.GONE);
                }
            }

            if (ivPin != null) {
                // A positive pin time marks the album as pinned.
                if (album.getTimePinned() > 0) {
                    ivPin.setVisibility(View.VISIBLE);
                } else {
                    ivPin.setVisibility(View.GONE);
                }
            }
        }

        public int getNumberMediaDisplay()
        {
            // One media item is enough, because initMedia shows only the first one.
            return 1;
        }

        @Override
        public RequestOptions getRequestOptions()
        {
            // Transforms apply in order, so the image is cropped to fill the cell first and its
            // corners are rounded after that.
            return new RequestOptions().transform(
                    new CenterCrop(),
                    new RoundedCorners(mContext.getResources().getDimensionPixelSize(R.dimen.item_album_grid_radius))
            );
        }

        @Override
        public void onItemClick(View v, int position)
        {
            mOnItemClickListener.onItemClick(v, position);
        }

        @Override
        public void onItemLongClick(View v, int position)
        {
            mOnItemClickListener.onLongItemClick(v, position);
        }

        public final void updateDisplayMedias()
        {
            // The album is captured now because the holder may be rebound to another album before
            // the load finishes.
            final Album loadAlbum = album;
            updateAlbumInfo(loadAlbum, getNumberMediaDisplay(), new IAdvancedLoader()
            {
                @Override
                public void onLoadStart()
                {
                }

                @Override
                public void onLoadCompleted(ArrayList<?> items)
                {
                    // A null or empty result leaves the display list null, so the next bind tries
                    // the load again.
                    if (items != null && items.size() > 0) {
                        loadAlbum.setDisplayMedias((ArrayList<Media>) items);
                        // The result is cached on the loaded album even if the cell now shows
                        // another one; only the view update is skipped.
                        if (album == loadAlbum) {
                            initMedia(loadAlbum.getDisplayMedias());
                        }
                    }
                }
            });
        }

        public final void updateNumber()
        {
            // Keyed by album id, so onViewDetachedFromWindow can stop this job.
            LoaderNew.getInstance().start(album.getId(), new ILoader()
            {
                @Override
                public void onLoadStart()
                {
                }

                @Override
                public Object doLoad()
                {
                    return count(album);
                }

                @Override
                public void onLoadCompleted(Object number)
                {
                    try {
                        // A null result throws when it is unboxed, and the catch ignores it.
                        if ((int) number > 0) {
                            album.setNumber((int) number);
                            initNumber(album.getNumber());
                        } else {
                            // Empty normal albums are dropped from the list
                            if (album.getItemType() == ItemType.NORMAL) {
                                // A position of -1 means the holder no longer maps to an item, so
                                // nothing is removed then.
                                if (getAdapterPosition() >= 0) {
                                    mAlbums.remove(getAdapterPosition());
                                    notifyItemRemoved(getAdapterPosition());
                                }
                            }
                        }
                    } catch (Exception e) {}
                }
            });
        }

        public void initMedia(ArrayList<Media> mediaList)
        {
            // An empty or null list shows the placeholder image instead of a cover.
            if (mediaList != null && mediaList.size() > 0) {
                Media media = mediaList.get(0);
                initMediaForAlbum(album, media, ivMedia, viewDuration, tvDuration, requestOptions);
                if (MediaUtils.getInstance().isGif(media)) {
                    viewGif.setVisibility(View.VISIBLE);
                } else {
                    viewGif.setVisibility(View.GONE);
                }
            } else {
                ivMedia.setImageResource(R.drawable.album_grid_place_holder);
            }
        }

        /**
         * The singular or plural text is chosen from album.getNumber(), which both callers also
         * pass in. Examples: zero or a negative count gives single_item with "0", 1 gives
         * single_item with "1", and 7 gives multi_items with "7".
         */
        public final void initNumber(int number)
        {
            if (album.getNumber() < 1) {
                tvNumber.setText(mContext.getString(R.string.single_item, "0"));
            } else if (album.getNumber() == 1){
                tvNumber.setText(mContext.getString(R.string.single_item, "1"));
            } else {
                tvNumber.setText(mContext.getString(R.string.multi_items, String.valueOf(number)));
            }
        }
    }

    /**
     * Shows the duration badge only for videos, then loads the media into the image view through
     * Glide.
     */
    public void initMediaForAlbum(
            Album album,
            Media media,
            ImageView ivMedia,
            View viewDuration,
            TextView tvDuration,
            RequestOptions requestOptions
    )
    {
        if (media.getMediaType() == MediaType.VIDEO) {
            viewDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(DateUtil.getDuration(media.getDuration()));
        } else {
            viewDuration.setVisibility(View.GONE);
        }
        // The adapter-wide mRequestOptions apply first and the holder's options after them. The
        // media signature is part of Glide's cache key, so a changed key forces a fresh load, and
        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
        mBitmapGlideRequest.clone()
                .apply(mRequestOptions)
                .signature(media.getKeyMediaSignature())
                .load(media.getPath())
                .apply(requestOptions)
                .error(R.drawable.bg_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.album_grid_place_holder)
                .into(ivMedia);

        // Uses the album id as the transition name so a shared-element transition can match this
        // cover.
        ivMedia.setTransitionName(album.getId());
    }
}
