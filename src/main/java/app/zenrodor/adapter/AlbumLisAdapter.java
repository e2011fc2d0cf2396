/*
 * Shows each album as a row with a title and one row of preview thumbnails, using a nested grid
 * adapter inside every row holder. The column count comes from settings by orientation, and the
 * cell size is derived from the screen width; both are shared with the nested adapter. A row with
 * too few cached previews asks AdvancedLoader for them, caches the result on the album, and drops
 * the row when nothing comes back. Taps open the album or a single media with a shared-element
 * transition. A return transition is prepared by calling setTransition(String) and then completed
 * after the next load, which finds the matching thumbnail.
 */
package app.zenrodor.adapter;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.GlideRequests;
import app.zenrodor.R;
import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.activity.DetailAlbumActivity;
import app.zenrodor.activity.MainActivity;
import app.zenrodor.adapter.holder.BaseAlbumHolder;
import app.zenrodor.adapter.holder.BaseHolder;
import app.zenrodor.adapter.holder.BaseMediaHolder;
import app.zenrodor.controller.AdvancedLoader;
import app.zenrodor.helper.SettingHelper;
import app.zenrodor.interfaces.IAdvancedLoader;
import app.zenrodor.interfaces.IItemClickListener;
import app.zenrodor.model.Media;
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
import java.util.List;
import java.util.Map;

public class AlbumLisAdapter extends BaseAlbumAdapter {

    public float mImageSize;

    public AlbumLisAdapter(Context context, GlideRequests glideRequests, Configuration configuration, boolean header, IItemClickListener iItemClickListener) {
        super(context, glideRequests, configuration, header, iItemClickListener);
    }

    @Override
    public void caculateItemSize(Configuration configuration) {
        // Padding is taken off both sides before dividing the width among the columns. For
        // example, a width of 1080, padding of 16 and four columns give (1080 − 32) / 4 = 262.
        mColumn = getColumn(configuration);
        mImageSize = (getWidth(configuration) - mPadding * 2) / mColumn;
    }

    @Override
    public int getColumn(Configuration configuration) {
        // Only landscape uses the landscape setting; every other orientation falls back to the
        // portrait column count.
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? SettingHelper.getInstance().getAlbumListColumnLandscape() : SettingHelper.getInstance().getAlbumListColumn();
    }

    @Override
    public boolean isPrefetch() {
        return true;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is handled by the base adapter, every other type is an album row
        if (viewType != 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_album_list, parent, false);
            return new AlbumHolder(mContext, view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * One album row. Its nested MediaAdapter shows at most mColumn thumbnails, and its listeners
     * are rebuilt on each bind so they act on the album currently bound.
     */
    public class AlbumHolder extends BaseAlbumHolder {
        @BindView(R.id.tvAlbum)
        TextView tvAlbum;
        @BindView(R.id.recyclerViewAlbum)
        RecyclerView recyclerViewAlbum;
        @BindView(R.id.viewSelected)
        View mViewSelected;
        @BindView(R.id.viewTitle)
        View mViewTitle;
        @Nullable
        @BindView(R.id.ivSdcard)
        ImageView ivSdcard;
        @Nullable
        @BindView(R.id.ivPin)
        ImageView ivPin;

        /**
         * Set by setTransition(String) and read only in onLoadCompleted, where both this flag and
         * idSelected are reset after every non-empty load.
         */
        public boolean requestTransition = false;
        public MediaAdapter mediaAdapter;
        public GridLayoutManager gridLayoutManager;
        /**
         * Kept so the next bind can remove the old listener; without that, recycled rows would
         * stack listeners and one gap tap would launch the detail screen several times.
         */
        private RecyclerView.OnItemTouchListener gapTouchListener;

        public AlbumHolder(Context context, View view) {
            super(context, view);
            mediaAdapter = new MediaAdapter();
            recyclerViewAlbum.setHasFixedSize(true);
            recyclerViewAlbum.setAdapter(mediaAdapter);
            recyclerViewAlbum.setItemAnimator(null);
            // The span count is taken from mColumn at creation time; bind resyncs it when the
            // column count changes later, for example after rotation.
            gridLayoutManager = new GridLayoutManager(view.getContext(), mColumn);
            recyclerViewAlbum.setLayoutManager(gridLayoutManager);
        }

        @Override
        public void bind(Object object) {
            super.bind(object);
            // getHeight() is 0 before the first layout, so the first bind always sets the grid
            // height to the rounded cell size. For a size of 262.0, a laid-out height of 262 skips
            // the reset.
            if (recyclerViewAlbum.getHeight() != mImageSize) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Math.round(mImageSize));
                params.setMarginStart(mPadding / 2);
                params.setMarginEnd(mPadding / 2);
                recyclerViewAlbum.setLayoutParams(params);
            }
            if (gridLayoutManager.getSpanCount() != mColumn)
                gridLayoutManager.setSpanCount(mColumn);
            // With mColumn 4, a cached list of 3 triggers a load of 5, while 4 or more are reused
            // as they are. An album that really holds fewer than mColumn media is therefore
            // requested again on every bind.
            if (isReloadDisplayMedias()) {
                getAlbumInfo();
            } else {
                initMedia(album.getDisplayMedias());
            }
            // A selected album gets an overlay inset by three quarters of the padding on the sides
            // and a quarter at the top and bottom. With padding 16 that is 4 + 8 = 12 and 4.
            if (mHashSelected.containsKey(album.getId())) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMarginStart(mPadding / 4 + mPadding / 2);
                layoutParams.setMarginEnd(mPadding / 4 + mPadding / 2);
                layoutParams.bottomMargin = mPadding / 4;
                layoutParams.topMargin = mPadding / 4;
                mViewSelected.setLayoutParams(layoutParams);

                mViewSelected.setVisibility(View.VISIBLE);
            } else {
                mViewSelected.setVisibility(View.GONE);
            }
            if (ivSdcard != null) {
                if (FileUtils.isOnExtSdCard(mContext, album.getPath()))
                    ivSdcard.setVisibility(View.VISIBLE);
                else
                    ivSdcard.setVisibility(View.GONE);
            }
            if (ivPin != null) {
                if (album.getTimePinned() > 0L)
                    ivPin.setVisibility(View.VISIBLE);
                else
                    ivPin.setVisibility(View.GONE);
            }
            // The anonymous listeners read the holder's album field when the click happens, so
            // after recycling they act on the newly bound album.
            mViewTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailAlbumActivity.startWithTransition((Activity) mContext, itemView, album);
                }
            });
            mViewTitle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongItemClick(v, getAdapterPosition());
                    return true;
                }
            });
            if (gapTouchListener != null)
                recyclerViewAlbum.removeOnItemTouchListener(gapTouchListener);
            // Only ACTION_UP is checked. Returning true claims the gesture, so a tap between or
            // after the thumbnails opens the album instead of reaching any cell.
            gapTouchListener = new RecyclerView.SimpleOnItemTouchListener() {

                // A tap on the empty part of the preview grid opens the album
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        if (recyclerViewAlbum.findChildViewUnder(e.getX(), e.getY()) == null) {
                            DetailAlbumActivity.startWithTransition((Activity) mContext, itemView, album);
                            return true;
                        }
                    }
                    return false;
                }
            };
            recyclerViewAlbum.addOnItemTouchListener(gapTouchListener);
        }

        /**
         * Row-level item clicks do nothing; taps are handled by the title listeners, the gap
         * listener and the nested MediaHolder.
         */
        @Override
        public void onItemClick(View view, int position) {

        }

        @Override
        public void onItemLongClick(View view, int position) {

        }

        @Override
        public RequestOptions getRequestOptions() {
            return null;
        }

        public void getAlbumInfo() {
            // The tag combines id and name to identify this request to the loader.
            String tag = album.getId() + "_" + album.getName();
            // Holders are recycled, so this snapshot lets the callback drop results that arrive
            // after the row has been rebound to another album.
            final Object loadedAlbum = album;
            // The loader is asked for getNumberMediaDisplay() items, one more than the visible
            // cells.
            AdvancedLoader.getInstance().start(tag, album, getNumberMediaDisplay(), 2, new IAdvancedLoader() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadCompleted(ArrayList<?> array) {
                    if (loadedAlbum != album)
                        return;
                    if (array != null && array.size() > 0) {
                        // Caching on the album lets later binds skip the loader, provided at least
                        // mColumn items came back.
                        album.setDisplayMedias((ArrayList<Media>) array);
                        initMedia((ArrayList<Media>) array);
                        // If the pending media id appears in the result, the shared element is
                        // mapped to that index. Otherwise the postponed enter transition starts at
                        // once, so the screen is not left waiting. An index at or beyond mColumn
                        // has no visible cell, and setTransition(int) then falls back the same
                        // way.
                        if (requestTransition) {
                            boolean request = false;
                            if (!TextUtils.isEmpty(idSelected)) {
                                for (int i = 0; i < array.size(); i++) {
                                    Media media = (Media) array.get(i);
                                    if (idSelected.equals(media.getId())) {
                                        setTransition(i);
                                        request = true;
                                        break;
                                    }
                                }
                            }
                            if (!request)
                                ((Activity) mContext).startPostponedEnterTransition();
                        }
                        requestTransition = false;
                        idSelected = null;
                    } else {
                        // The album has no media to show any more, so drop it from the list
                        try {
                            // An empty result removes this row. The removal is posted so it does
                            // not run during the current layout or bind pass, and the position is
                            // captured before posting.
                            int position = getAdapterPosition();
                            // Position 0 is never removed here. The removal and its notification
                            // are posted to run after the current pass, and a failure falls back to
                            // a full refresh.
                            if (position > 0 && position < mAlbums.size()) {
                                recyclerViewAlbum.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            mAlbums.remove(position);
                                            notifyItemRemoved(position);
                                        } catch (Exception ignored) {
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        } catch (Exception ignored) {
                            notifyDataSetChanged();
                        }

                    }
                }
            });
        }

        public int getNumberMediaDisplay() {
            // Loading mColumn + 1 lets isMoreItem tell that the album holds more than fits. With 4
            // columns, 5 are loaded and 4 are shown, and the fourth cell gets the "+" badge.
            return mColumn + 1;
        }

        public boolean isReloadDisplayMedias() {
            return album.getDisplayMedias() == null || album.getDisplayMedias().size() < mColumn;
        }

        public void initMedia(ArrayList<Media> medias) {
            // update clears the adapter's own list and adds the given items to it, so later
            // changes to the album's list do not reach the grid until the next update.
            mediaAdapter.update(medias);
        }

        public String idSelected;

        /**
         * This only records the request. The mapping happens after the next load completes, so it
         * takes effect only if a bind or getAlbumInfo call actually reaches the loader.
         */
        public void setTransition(String mediaId) {
            requestTransition = true;
            idSelected = mediaId;
        }

        /**
         * Adapter for the row's preview cells. Its list may hold more items than it shows, because
         * the extra item is used only to decide the "+" badge.
         */
        public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaHolder> {
            public ArrayList<Media> medias;

            public MediaAdapter() {
                medias = new ArrayList<>();
            }

            @Override
            public long getItemId(int position) {
                // Media ids are parsed as longs, so a non-numeric id throws NumberFormatException
                // here.
                return Long.valueOf(medias.get(position).getId());
            }

            @Override
            public int getItemCount() {
                // Caps the visible cells at the column count. For example, 5 loaded media with 4
                // columns show 4 cells.
                return medias != null ? Math.min(medias.size(), mColumn) : 0;
            }

            @NonNull
            @Override
            public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_album_list_child, parent, false);
                return new MediaHolder(mContext, view);
            }

            @Override
            public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
                holder.bind(medias.get(position));
            }

            public void update(ArrayList<Media> medias) {
                this.medias.clear();
                this.medias.addAll(medias);
                notifyDataSetChanged();
            }

            public class MediaHolder extends BaseMediaHolder {
                public ImageView ivDim;
                public TextView tvNumber;
                public View viewDuration;
                public TextView tvDuration;
                public View viewGif;
                public View viewSelected;
                public RequestOptions requestOptions;

                public MediaHolder(Context context, View view) {
                    super(context, view);
                    ivDim = view.findViewById(R.id.ivDim);
                    tvNumber = view.findViewById(R.id.tvNumber);
                    viewDuration = view.findViewById(R.id.viewDuration);
                    tvDuration = view.findViewById(R.id.tvDuration);
                    viewGif = view.findViewById(R.id.viewGif);
                    viewSelected = view.findViewById(R.id.viewSelected);
                    // Crop comes before rounding, so the corners are cut on the final square
                    // thumbnail, with the radius read from resources.
                    requestOptions = new RequestOptions()
                            .transform(new CenterCrop(),
                                    new RoundedCorners(mContext.getResources().getDimensionPixelSize(R.dimen.item_album_list_radius)));
                }

                @Override
                public void bind(Object object) {
                    // Clearing the previous image request and the count text first keeps a
                    // recycled cell from showing the last media's thumbnail or number.
                    mGlideRequests.clear(ivMedia);
                    tvNumber.setText("");
                    super.bind(object);
                    // Inside MediaHolder, getAdapterPosition() is this cell's position in the
                    // preview grid, not the row's position in the album list.
                    boolean moreItem = isMoreItem(getAdapterPosition());
                    ivDim.setVisibility(moreItem ? View.VISIBLE : View.GONE);
                    if (moreItem) {
                        tvNumber.setVisibility(View.VISIBLE);
                        // For example, an album count of 12 with 4 columns shows "+8"; a count at
                        // or below mColumn shows only "+".
                        int number = album.getNumber() - mColumn;
                        tvNumber.setText("+" + (number > 0 ? number : ""));
                    } else {
                        tvNumber.setVisibility(View.GONE);
                    }
                    if (media.getMediaType() == MediaType.VIDEO) {
                        viewDuration.setVisibility(View.VISIBLE);
                        tvDuration.setText(DateUtil.getDuration(media.getDuration()));
                    } else {
                        viewDuration.setVisibility(View.GONE);
                        if (MediaUtils.getInstance().isGif(media))
                            viewGif.setVisibility(View.VISIBLE);
                        else
                            viewGif.setVisibility(View.GONE);
                    }
                    // When the whole album is selected, the row overlay already marks it, so
                    // per-media marks are hidden. Otherwise a cell is marked only if its own media
                    // id is selected.
                    if (mHashSelected.containsKey(album.getId())) {
                        viewSelected.setVisibility(View.GONE);
                    } else if (mHashSelected.containsKey(media.getId())) {
                        viewSelected.setVisibility(View.VISIBLE);
                    } else {
                        viewSelected.setVisibility(View.GONE);
                    }
                }

                // The last visible cell shows the count of remaining media when the album has more
                public boolean isMoreItem(int position) {
                    // With 4 columns and 5 media, position 3 is the "more" cell; with exactly 4
                    // media, no cell is.
                    return position == mColumn - 1 && medias.size() > mColumn;
                }

                @Override
                public void onItemClick(View view, int position) {
                    // In action mode the view's tag carries the tapped media, or null when the
                    // whole album is already selected. The tag is left untouched on the "more"
                    // cell. The listener then receives the cell's grid position.
                    if (((MainActivity) mContext).actionMode) {
                        if (!isMoreItem(position)) {
                            if (mHashSelected.containsKey(album.getId()))
                                view.setTag(null);
                            else
                                view.setTag(medias.get(position));
                        }
                        mOnItemClickListener.onItemClick(view, getAdapterPosition());
                    } else {
                        if (isMoreItem(position)) {
                            // The "more" cell opens the whole album and records it on MainActivity
                            // as the selected album.
                            DetailAlbumActivity.startWithTransition((Activity) mContext, itemView, album);
                            ((MainActivity) mContext).selectedAlbum = album;
                        } else {
                            BaseImagePagerActivity.startWithTransition((Activity) mContext, itemView, album, media, true);
                        }
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    if (!isMoreItem(position)) {
                        if (mHashSelected.containsKey(album.getId()))
                            view.setTag(null);
                        else
                            view.setTag(medias.get(position));
                    }
                    mOnItemClickListener.onLongItemClick(view, getAdapterPosition());
                }

                @Override
                public void load(Media media) {
                    // The base request is cloned so this cell's options do not change it. The
                    // media signature makes Glide treat a changed media as a new cache entry, and
                    // the holder's crop and rounding are applied after the shared options.
                    mBitmapGlideRequest.clone()
                            .apply(mRequestOptions)
                            .signature(media.getKeyMediaSignature())
                            .load(media.getPath())
                            .apply(requestOptions)
                            .error(R.drawable.bg_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .placeholder(R.drawable.album_list_place_holder)
                            .into(ivMedia);
                }
            }
        }


        /**
         * Shows a shared-element return transition on the thumbnail at the given grid position.
         * The exit callback and a transition listener that removes both are installed first. The
         * cell is then looked up only on the next pre-draw, after the grid has laid out the items
         * from the latest update.
         */
        public void setTransition(int position) {
            Activity activity = (Activity) mContext;
            final CustomSharedElementCallback callback = new CustomSharedElementCallback();
            activity.setExitSharedElementCallback(callback);

            activity.getWindow().getSharedElementExitTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    removeCallback();
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    removeCallback();
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }

                // Removing both the listener and the callback keeps them from acting on later,
                // unrelated transitions of this activity.
                public final void removeCallback() {
                    activity.getWindow().getSharedElementExitTransition().removeListener(this);
                    activity.setExitSharedElementCallback((SharedElementCallback) null);
                }
            });
            recyclerViewAlbum.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself so it runs for one frame only, and
                            // returning true lets that frame draw.
                            recyclerViewAlbum.getViewTreeObserver().removeOnPreDrawListener(this);
                            RecyclerView.ViewHolder holder = recyclerViewAlbum.findViewHolderForAdapterPosition(position);
                            // When no thumbnail holder exists at that position, the callback is
                            // cleared and the postponed transition still starts, so the screen is
                            // not left waiting.
                            if (!(holder instanceof AlbumHolder.MediaAdapter.MediaHolder) || holder.itemView == null) {
                                activity.setExitSharedElementCallback((SharedElementCallback) null);
                                recyclerViewAlbum.post(() -> activity.startPostponedEnterTransition());
                            } else {
                                callback.setViewHolder((AlbumHolder.MediaAdapter.MediaHolder) holder);
                                activity.startPostponedEnterTransition();
                            }
                            return true;
                        }
                    }
            );
        }
    }

    /**
     * Replaces the framework's shared-element mapping with at most one pair: the tracked cell's
     * media id mapped to its image view. Its constructor is private, so only the enclosing adapter
     * creates it.
     */
    public static class CustomSharedElementCallback extends SharedElementCallback {
        public AlbumHolder.MediaAdapter.MediaHolder mMediaViewHolder;

        private CustomSharedElementCallback() {
        }

        public void setViewHolder(AlbumHolder.MediaAdapter.MediaHolder holder) {
            this.mMediaViewHolder = holder;
        }

        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            // With no tracked cell, both collections are emptied, so the transition runs without
            // any shared element.
            if (mMediaViewHolder == null || mMediaViewHolder.itemView == null) {
                names.clear();
                sharedElements.clear();
            } else {
                names.clear();
                sharedElements.clear();
                ImageView ivMedia = mMediaViewHolder.itemView.findViewById(R.id.ivMedia);
                String mediaId = mMediaViewHolder.media.getId();
                names.add(mediaId);
                sharedElements.put(mediaId, ivMedia);
            }
        }
    }
}
