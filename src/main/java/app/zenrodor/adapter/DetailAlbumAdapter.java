/*
 * Feeds a RecyclerView grid of one album's media. Date header rows are interleaved with media
 * cells, and a single weather ad cell is added when the user is not premium, ads are supported and
 * the list is long enough. mMedias holds headers and media together, and each position-based
 * method shifts positions past the ad slot down by one before indexing it. Lists are loaded from
 * TempDbHelper or passed in, sorted, split into header groups by ContentResolver, and then the
 * grid is redrawn. The top header also shows the album name, item count and a total size that is
 * computed through Loader and cached.
 */
package app.zenrodor.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.GlideRequest;
import app.zenrodor.GlideRequests;
import app.zenrodor.R;
import app.zenrodor.adapter.holder.AdBaseHolder;
import app.zenrodor.adapter.holder.BaseHolder;
import app.zenrodor.adapter.holder.BaseMediaHolder;
import unnamed.PurchaseManager;
import app.zenrodor.controller.Loader;
import app.zenrodor.helper.ContentResolver;
import app.zenrodor.helper.SettingHelper;
import app.zenrodor.helper.TempDbHelper;
import app.zenrodor.interfaces.IItemClickListener;
import app.zenrodor.interfaces.ILoader;
import app.zenrodor.model.Album;
import app.zenrodor.model.BaseItem;
import app.zenrodor.model.Item;
import app.zenrodor.model.Media;
import app.zenrodor.model.MediaHeader;
import app.zenrodor.resource.ItemType;
import app.zenrodor.resource.MediaType;
import app.zenrodor.resource.SortType;
import app.zenrodor.util.DateUtil;
import app.zenrodor.util.FileUtils;
import app.zenrodor.util.MediaUtils;
import app.zenrodor.util.Utils;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.l4digital.fastscroll.FastScroller;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScroller.SectionIndexer {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. The ad type
     * has no entry in mMedias.
     */
    private static final int TYPE_MEDIA_HEADER = 0;
    private static final int TYPE_MEDIA_CHILD = 1;
    private static final int TYPE_AD_WEATHER = 2;
  
    public Context mContext;
    /**
     * Mixed list of MediaHeader rows and Media items, holding only Media after sortBySize. Adapter
     * positions match its indices up to the ad slot and are one higher after it.
     */
    public ArrayList mMedias = new ArrayList<>();
    public Album mAlbum;
    /**
     * Cached total bytes for the top header. -1 means not yet computed and makes the header start
     * a new count.
     */
    public long mAlbumSize = -1;
    /**
     * True while the flat size-sorted list is shown. Cells then show their file size, and
     * revertList rebuilds the grouped list.
     */
    public boolean mIsFindLargeSize = false;
    public int mColumn;
    public int mMaxColumn;
    /**
     * Selected items keyed by media id. It must be set through setHashSelected before cells bind,
     * otherwise binding fails and the exception is swallowed in onBindViewHolder.
     */
    public HashMap<String, Item> mHashSelected;
    /**
     * Column count read from settings. It drives the ad position and the header-builder flag, and
     * is separate from mColumn.
     */
    public int mMediaColumn;
    public boolean mIsPrivacy;
    public GlideRequests mGlideRequests;
    public IItemClickListener mOnItemClickListener;
    public LayoutInflater mLayoutInflater;
    /**
     * Base request shared by every cell. loadMedia clones it before adding per-item options so
     * this base stays unchanged.
     */
    public GlideRequest<Drawable> mBitmapGlideRequest;
    public RequestOptions mRequestOptions;
    public int mItemSize;
    public boolean mIsAdsSupported;
    public boolean mIsPurchase;

    public DetailAlbumAdapter(Context context, GlideRequests glide, Album album, Configuration configuration, int maxColumn, boolean isAdsSupported, IItemClickListener listener) {
        super();

        mIsPurchase = PurchaseManager.isPremium(context);
        mOnItemClickListener = listener;
        mGlideRequests = glide;
        mBitmapGlideRequest = mGlideRequests
                .asDrawable()
                .centerCrop();
        // frame(0) makes Glide take video thumbnails from the very start of the clip.
        mRequestOptions = new RequestOptions().frame(0);
        mLayoutInflater = LayoutInflater.from(context);

        mIsAdsSupported = isAdsSupported;
        mContext = context;
        mAlbum = album;
        mIsPrivacy = mAlbum.getItemType() == ItemType.PRIVACY;
        mMediaColumn = SettingHelper.getInstance().getMediaColumn();

        // setColumn must run first because caculateMediaSize reads the value back through
        // getColumn, so mMaxColumn ends up equal to maxColumn.
        setColumn(maxColumn);
        caculateMediaSize(getColumn(), getWidth(configuration));
    }

    /**
     * Splits the width evenly with integer division: for example, 1080 px over 4 columns gives 270
     * px per cell. A column count of zero throws ArithmeticException.
     */
    public final void caculateMediaSize(int numColumn, int width) {
        mMaxColumn = numColumn;
        mItemSize = width / mMaxColumn;
    }

    public int getColumn() {
        return mColumn;
    }

    public void setHashSelected(HashMap<String, Item> hashMap) {
        mHashSelected = hashMap;
    }

    @Override
    public int getItemViewType(int position) {
        // The ad sits at adapter position adPosition(), and later positions are one past their
        // index in mMedias. With 3 columns the ad is at 13, so position 14 reads mMedias.get(13).
        if (isAd()) {
            if (adPosition() == position) {
                return TYPE_AD_WEATHER;
            } else if (position > adPosition()) {
                position--;
            }
        }

        // Anything other than a MediaHeader becomes a media cell, including the bare Media of the
        // size-sorted list.
        Object item = mMedias.get(position);
        if (item instanceof MediaHeader) {
            return TYPE_MEDIA_HEADER;
        } else {
            return TYPE_MEDIA_CHILD;
        }
    }

    public int getSize() {
        return mMedias.size();
    }

    public ArrayList getMedias() {
        return mMedias;
    }

    /**
     * Four rows of cells plus one: 4 columns puts the ad at position 17.
     */
    public int adPosition() {
        return (mMediaColumn * 4) + 1;
    }

    /**
     * The size check means albums with fewer than adPosition() entries never get the extra row.
     */
    public boolean isAd() {
        return !mIsPurchase && mIsAdsSupported && mMedias.size() >= adPosition();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD_WEATHER) {
            // The ad view is inflated with a fresh inflater. Like the other rows, it is not
            // attached to parent here, because RecyclerView attaches it itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.weather_ads_view, parent, false);
            return new AdBaseHolder(mContext, view);
        }

        if (TYPE_MEDIA_HEADER == viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_media_header, parent, false);
            return new MediaViewHeaderHolder(mContext, view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_media, parent, false);
            MediaViewHolder ivh = new MediaViewHolder(mContext, view);

            return ivh;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {

            // The ad binds without data and must return before the position shift, since it has no
            // entry in mMedias.
            if (holder instanceof AdBaseHolder) {
                ((AdBaseHolder) holder).bind(null);
                return;
            }

            if (isAd() && position > adPosition()) {
                position--;
            }

            Object object = mMedias.get(position);
            if (holder instanceof MediaViewHeaderHolder) {
                ((MediaViewHeaderHolder) holder).bind(object);
            } else {
                ((MediaViewHolder) holder).bind(object);
            }
        } catch (Exception ex) {
            // Any bind failure, such as a bad index, a wrong cast or a null mHashSelected, is only
            // printed and does not reach RecyclerView.
            ex.printStackTrace();
        }
    }

    public void setColumn(int column) {
        mColumn = column;
    }

    /**
     * Reloads the album from TempDbHelper in whatever order it returns and rebuilds the headers
     * for the current column setting. Refreshing mMediaColumn also moves the ad slot.
     */
    public void onChangeColumn() {
        mMedias.clear();

        ArrayList<Media> objects;
        if (mAlbum.getItemType() == ItemType.PRIVACY) {
            objects = TempDbHelper.getInstance().getMediasPrivacy(mAlbum.getId());
        } else {
            objects = TempDbHelper.getInstance().getMedias(mAlbum.getId());
        }
  
        mMediaColumn = SettingHelper.getInstance().getMediaColumn();
        // The header builder gets true when the setting exceeds the column_1 resource value and
        // false otherwise. updateMedias makes the same choice.
        if (mMediaColumn > mContext.getResources().getInteger(R.integer.column_1)) {
            mMedias.addAll(ContentResolver.getInstance().createMediasWithHeader(objects, true, mIsPrivacy));
        } else {
            mMedias.addAll(ContentResolver.getInstance().createMediasWithHeader(objects, false, mIsPrivacy));
        }

        notifyDataSetChanged();
    }

    public void updateMedias(ArrayList<Media> objects) {
        // A null list is handled as empty, so the album count becomes 0.
        if (objects == null) {
            objects = new ArrayList<>();
        }

        // Private albums always sort by date; other albums follow the sort type saved in settings.
        sort(mIsPrivacy ? SortType.DATE : SettingHelper.getInstance().getSortTypeMedia(), objects);

        // The count is taken from media only, before headers are added, so the header's item
        // summary never counts header rows.
        mAlbum.setNumber(objects.size());

        mMedias.clear();
  
        if (SettingHelper.getInstance().getMediaColumn() > mContext.getResources().getInteger(R.integer.column_1)) {
            mMedias.addAll(ContentResolver.getInstance().createMediasWithHeader(objects, true, mIsPrivacy));
        } else {
            mMedias.addAll(ContentResolver.getInstance().createMediasWithHeader(objects, false, mIsPrivacy));
        }

        notifyDataSetChanged();
        // Runs after the redraw so the top header drops its cached size and counts the new list.
        updateAlbumInfo();
    }

    /**
     * Sorts in place: DATE by time, DATE_TAKEN by date taken, and any other type by name. With a
     * null list nothing is sorted and the grid is only redrawn.
     */
    public final void sort(SortType sortType, ArrayList<Media> objects) {
        if (objects != null) {
            if (sortType == SortType.DATE) {
                Utils.sortbyTime(objects);
            } else if (sortType == SortType.DATE_TAKEN) {
                Utils.sortbyDateTaken(objects);
            } else {
                Utils.sortbyName(objects);
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the full album again and sorts it by sortType. updateMedias then sorts it once more by
     * the private or saved sort type before building the headers.
     */
    public void sortAndUpdate(SortType sortType) {
        ArrayList<Media> allMedias = mIsPrivacy ? TempDbHelper.getInstance().getMediasPrivacy(mAlbum.getId()) : TempDbHelper.getInstance().getMedias(mAlbum.getId());

        sort(sortType, allMedias);
        updateMedias(allMedias);
    }

    public void sortBySize() {
        // The flag is set even when TempDbHelper returns null, in which case the current list is
        // kept unchanged.
        mIsFindLargeSize = true;
        ArrayList<Media> allMedias = mIsPrivacy ? TempDbHelper.getInstance().getMediasPrivacy(mAlbum.getId()) : TempDbHelper.getInstance().getMedias(mAlbum.getId());

        // Largest files are shown as a flat list without headers
        if (allMedias != null) {
            // Replaces the grouped list with bare Media ordered by size, so no header rows remain.
            Utils.sortbySize(allMedias);
            mMedias.clear();
            mMedias.addAll(allMedias);
            notifyDataSetChanged();
        }
    }

    /**
     * Recomputes the cell size for the new orientation with the same column count, then redraws
     * every row.
     */
    public void onConfigurationChanged(Configuration configuration) {
        caculateMediaSize(getColumn(), getWidth(configuration));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row when the ad is shown; mMedias never holds the ad.
        int size = mMedias.size();
        if (isAd()) {
            size++;
        }
        return size;
    }

    public final void resetAlbumInfo() {
        mAlbumSize = -1;
    }

    /**
     * Clearing the cache and rebinding position 0 makes the top header start a new size count.
     */
    public final void updateAlbumInfo() {
        resetAlbumInfo();

        if (mMedias.size() > 0) {
            notifyItemChanged(0);
        }
    }

    /**
     * In landscape the stored height is used as the row width, otherwise the stored width; the
     * result feeds caculateMediaSize.
     */
    public int getWidth(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                SettingHelper.getInstance().getHeight() :
                SettingHelper.getInstance().getWidth();
    }

    public void revertList() {
        if (mIsFindLargeSize) {
            // Leaving size mode rebuilds the grouped list with the private or saved sort order;
            // otherwise the grid is only redrawn. The flag is cleared in both cases.
            sortAndUpdate(mIsPrivacy ? SortType.DATE : SettingHelper.getInstance().getSortTypeMedia());
        } else {
            notifyDataSetChanged();
        }
        mIsFindLargeSize = false;
    }

    /**
     * An empty list does nothing. Otherwise the album count drops by the number of objects passed
     * in, headers left without media are removed, and a size recount starts.
     */
    public void removeMedias(ArrayList<Media> objects) {
        if (objects.size() > 0) {
            mMedias.removeAll(objects);
            mAlbum.setNumber(mAlbum.getNumber() - objects.size());
            notifyDataSetChanged();

            removeHeaderIfNeeded();

            updateAlbumInfo();
        }
    }

    /**
     * Removes headers that no longer have media: a lone header, a header directly followed by
     * another header, and a header in last place. For example, [H1, H2, m, H3] loses H1 and H3 and
     * becomes [H2, m].
     */
    public void removeHeaderIfNeeded() {
        if (mMedias == null || mMedias.size() == 0) {
            return;
        }

        //có 1 media header
        if (mMedias.size() == 1 && mMedias.get(0) instanceof MediaHeader) {
            mMedias.remove(0);
            notifyItemRemoved(0);

            return;
        }

        for (int i = 0; i < mMedias.size(); i++) {

            Object object = mMedias.get(i);

            Object nextObject = null;
            int nextIndex = i + 1;
            if (nextIndex < mMedias.size()) {
                nextObject = mMedias.get(nextIndex);
            }

            if (object instanceof MediaHeader && nextObject != null && nextObject instanceof MediaHeader) {
                mMedias.remove(i);
                notifyItemRemoved(i);
                // Steps back so the loop re-examines the element that slid into slot i.
                i--;

                continue;
            }

            if (object instanceof MediaHeader && i == mMedias.size() - 1) {
                mMedias.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    @Override
    public CharSequence getSectionText(int i) {
        try {
            if (isAd() && i > adPosition()) {
                i--;
            }

            BaseItem object = (BaseItem) mMedias.get(i);
            return object.getHeader();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Grid cell for one Media. Clicks go to the adapter's listener with the adapter position,
     * which counts the ad row when it is shown.
     */
    public class MediaViewHolder extends BaseMediaHolder {

        @BindView(R.id.ivMedia)
        public AppCompatImageView ivMedia;
        @BindView(R.id.viewDuration)
        View viewDuration;
        @BindView(R.id.tvDuration)
        TextView tvDuration;
        @BindView(R.id.viewGif)
        View viewGif;
        @BindView(R.id.viewSelected)
        View viewSelected;
        @BindView(R.id.tvSize)
        TextView tvSize;
        @BindView(R.id.viewSize)
        View viewSize;

        public MediaViewHolder(Context context, View view) {
            super(context, view);
        }

        @Override
        public void onItemClick(View v, int adapterPosition) {
            mOnItemClickListener.onItemClick(v, adapterPosition);
        }

        @Override
        public void onItemLongClick(View v, int adapterPosition) {
            mOnItemClickListener.onLongItemClick(v, adapterPosition);
        }

        public void setSelected(boolean isSelected) {
            viewSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void bind(Object object) {
            super.bind(object);
            // Relies on super.bind having set media, which every check below reads. Selection is
            // looked up by media id.
            setSelected(mHashSelected.containsKey(media.getId()));

            if (media.getMediaType() == MediaType.VIDEO) {
                viewDuration.setVisibility(View.VISIBLE);
                // A video with no known duration keeps the overlay but hides its text.
                if (media.getDuration() > 0) {
                    tvDuration.setText(DateUtil.getDuration(media.getDuration()));
                    tvDuration.setVisibility(View.VISIBLE);
                } else {
                    tvDuration.setVisibility(View.GONE);
                }
            } else {
                viewDuration.setVisibility(View.GONE);
            }

            if (MediaUtils.getInstance().isGif(media)) {
                viewGif.setVisibility(View.VISIBLE);
            } else {
                viewGif.setVisibility(View.GONE);
            }

            // The size badge appears only in size mode and shows the media's byte size formatted.
            if (mIsFindLargeSize) {
                viewSize.setVisibility(View.VISIBLE);
                tvSize.setText(Utils.formatFileSize(media.getSize()));
            } else {
                viewSize.setVisibility(View.GONE);
            }
        }

        @Override
        public void load(Media media) {
            // Delegates to the adapter's shared loadMedia so every cell uses the same request
            // setup.
            loadMedia(media, ivMedia);
        }
    }

    /**
     * Header row that always shows its date label. Only the row at layout position 0 also shows
     * the album block.
     */
    public class MediaViewHeaderHolder extends BaseHolder {

        @BindView(R.id.tvDate)
        TextView tvDate;
        @BindView(R.id.tvAlbum)
        TextView tvAlbum;
        @BindView(R.id.tvAlbumInfo)
        TextView tvAlbumInfo;
        @BindView(R.id.viewAlbumInfo)
        View mViewAlbumInfo;
        @BindView(R.id.ivSdcard)
        ImageView ivSdcard;

        /**
         * Item-count text from the last top-row bind. The size callback appends the total to it.
         */
        public String summary;

        public MediaViewHeaderHolder(Context context, @NonNull View view) {
            super(context, view);
        }

        @Override
        public void onItemClick(View v, int adapterPosition) {
        }

        @Override
        public void onItemLongClick(View v, int adapterPosition) {

        }

        @Override
        public void bind(Object object) {
            MediaHeader mediaHeader = (MediaHeader) object;
            tvDate.setText(mediaHeader.getHeaderDisplay());
            // Other headers hide the block explicitly because holders are reused and may have been
            // the top row before.
            if (this.getLayoutPosition() == 0) {
                mViewAlbumInfo.setVisibility(View.VISIBLE);

                tvAlbum.setText(mAlbum.getName());
                // Counts of 0 or 1 use single_item and larger counts use multi_items; for example,
                // 5 gives multi_items.
                if (mAlbum.getNumber() <= 1) {
                    summary = mContext.getString(R.string.single_item, String.valueOf(mAlbum.getNumber()));
                } else {
                    summary = mContext.getString(R.string.multi_items, String.valueOf(mAlbum.getNumber()));
                }

                // -1 starts a count and shows only the summary until the count finishes. A cached
                // size is appended straight away after " | ".
                if (mAlbumSize == -1) {
                    updateAlbumSize();
                    tvAlbumInfo.setText(summary);
                } else {
                    tvAlbumInfo.setText(summary + " | " + Utils.formatFileSize(mAlbumSize));
                }

                if (FileUtils.isOnExtSdCard(mContext, mAlbum.getPath())) {
                    ivSdcard.setVisibility(View.VISIBLE);
                } else {
                    ivSdcard.setVisibility(View.GONE);
                }
            } else {
                mViewAlbumInfo.setVisibility(View.GONE);
            }
        }

        public final void updateAlbumSize() {
            // The copy lets doLoad sum a fixed snapshot even if mMedias changes while it runs.
            final ArrayList<Object> medias = new ArrayList<Object>(mMedias);
            Loader.getInstance().start(new ILoader() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public Object doLoad() {
                    // Adds only Media byte sizes and skips headers; an empty album gives 0.
                    long albumSize = 0;
                    for (int i = 0; i < medias.size(); i++) {
                        if (medias.get(i) instanceof Media) {
                            albumSize = albumSize + ((Media) medias.get(i)).getSize();
                        }
                    }
                    return albumSize;
                }

                @Override
                public void onLoadCompleted(Object object) {
                    // Caches the total so later binds of the top row append it without recounting.
                    mAlbumSize = (long) object;
                    tvAlbumInfo.setText(summary + " | " + Utils.formatFileSize(mAlbumSize));
                }
            });
        }
    }

    /**
     * Clones the shared request so per-item options don't leak into it, and keys caches by the
     * media signature. It loads a 40% thumbnail first and caches on disk. It shows the placeholder
     * while loading and bg_error on failure, then cross-fades in the result.
     */
    public void loadMedia(Media mediaStore, ImageView ivMedia) {
        mBitmapGlideRequest
                .clone()
                .signature(mediaStore.getKeyMediaSignature())
                .apply(mRequestOptions)
                .load(mediaStore.getPath())
                .thumbnail(0.4f)
                .error(R.drawable.bg_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.media_place_holder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivMedia);
    }
}
