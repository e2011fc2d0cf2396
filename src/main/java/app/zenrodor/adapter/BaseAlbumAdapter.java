/*
 * Adapter for the main album grid, built on AlbumAdapter. It creates a header holder for view type
 * 0 and AlbumHolder rows for types other than 0 and 2. Each row loads its cover list through
 * loadAlbumData with an AlbumListCallback. When the item count is unknown, the row counts it with
 * an AlbumHolderCallback. Both callbacks check that the holder still shows the same album before
 * touching it. loadAlbumData and onViewDetachedFromWindow share the load key "id_name", so
 * detaching a row cancels its pending load.
 */
package app.zenrodor.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.DetailAlbumActivity;
import app.zenrodor.activity.FavoriteActivity;
import app.zenrodor.activity.PrivacyMainActivity;
import app.zenrodor.util.FileUtils;
import app.zenrodor.adapter.holder.BaseAlbumHolder;

import unnamed.AlbumAdapter;
import unnamed.AlbumItem2;
import app.zenrodor.adapter.holder.BaseHolder;
import unnamed.GalleryAlbum;
import app.zenrodor.util.DateUtil;
import app.zenrodor.GlideRequests;
import unnamed.MediaDatabaseHelper;
import unnamed.MediaItem2;
import unnamed.SettingsHelper;
import unnamed.MediaLoadListener;
import unnamed.MediaStoreQuery;
import unnamed.ItemListener;
import unnamed.SettingsUtil;
import unnamed.VariantHolder;
import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class BaseAlbumAdapter extends AlbumAdapter {
   @Override
   public final void applyConfiguration(Configuration configuration) {
       // Goes through the overridable getColumnCount, so a picker subclass's extra column is what
       // lands in the inherited lastState.
       lastState = this.getColumnCount(configuration);
   }

   @Override
   public int getColumnCount(Configuration configuration) {
      // Columns come from the user's album grid setting.
      return SettingsUtil.getAlbumGridColumns(activity);
   }

   public int getThumbnailSize(GalleryAlbum album) {
      // Returns the album's item count from the media store query; AlbumHolderCallback runs this
      // off the main thread.
      return MediaStoreQuery.instance.countAlbumItems(album);
   }

   @Override
   public final void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
      RecyclerView.ViewHolder holder = (BaseHolder) viewHolder;
      super.onViewDetachedFromWindow(holder);
      try {
         if (holder instanceof AlbumHolder) {
            // Cancels the cover-list load started by loadAlbumData, using the same key format.
            BaseAlbumHolder albumHolder = (AlbumHolder) holder;
            String key = albumHolder.album.id + "_" + albumHolder.album.name;
            MediaLoadListener.instance.cancel(key);
         }
         // A detached holder can report position -1, and a non-album item fails the GalleryAlbum
         // cast; the catch below absorbs both and simply skips the cancel.
         if (items != null && holder.getAdapterPosition() < items.size()) {
            AlbumItem2 item = (GalleryAlbum) items.get(holder.getAdapterPosition());
            // Cancels any per-item task keyed by the album id.
            VariantHolder.obtainCached().cancelTask(item.id);
         }
      } catch (Exception e) {
      }
   }

   public void bindAlbumItem(GalleryAlbum album, MediaItem2 media, ImageView imageView, View videoIndicator, TextView durationView, RequestOptions options) {
      // Type 2 is video: show the indicator and, if known, the duration
      if (media.mediaType == 2) {
         videoIndicator.setVisibility(0);
         // A duration of 0 or less hides the label.
         if (media.duration > 0L) {
            durationView.setVisibility(0);
            durationView.setText(DateUtil.getDuration(media.duration));
         } else {
            durationView.setVisibility(8);
         }
      } else {
         videoIndicator.setVisibility(8);
      }

      // The media signature is part of Glide's cache key, so a changed file reloads instead of
      // showing the cached bitmap.
      host.asBitmap().load(media.loadModel()).signature(media.getSignature()).apply(options)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(new CenterCrop())
            .placeholder(R.drawable.album_grid_place_holder).into(imageView);
      // The album id serves as the cover's shared-element transition name.
      imageView.setTransitionName(album.id);
   }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseActivity activity = this.activity;
        // Types other than 0 and 2 are album rows; type 0 is the header; type 2 gets null from
        // this method.
        if (viewType != 0 && viewType != 2) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_album_grid, parent, false);
            return new AlbumHolder(this, activity, view);
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.header_main, parent, false);
            return new AlbumHeaderHolder(this, activity, view);
        }
        return null;
    }

   public void loadAlbumData(GalleryAlbum album, AlbumListCallback callback) {
      String key = album.id + "_" + album.name;
      // The key must match the one built in onViewDetachedFromWindow, or cancellation cannot find
      // this load.
      MediaLoadListener.instance.load(key, album, 1, 2, callback);
   }

   public BaseAlbumAdapter(BaseActivity activity, GlideRequests requestManager,
                    Configuration configuration, boolean enabled,
                    ItemListener settingsProvider) {
      super(activity, requestManager, configuration, enabled, settingsProvider);
   }

   /**
    * Grid row of one album: its cover, item count and badges. Taps go to the screen's ItemListener,
    * or open the album when the screen has none.
    */
   public static class AlbumHolder extends BaseAlbumHolder {
      /**
       * Owning adapter; supplies the listener, selection map, image loading and data loading.
       */
      public final BaseAlbumAdapter adapter;
      public final ImageView ivMedia;
      public final View viewDuration;
      public final TextView tvDuration;
      public final TextView tvNumber;
      public final View viewSelected;
      public final View viewGif;
      public final ImageView ivSdcard;
      public final ImageView ivPin;

      public AlbumHolder(BaseAlbumAdapter adapter, BaseActivity activity, View view) {
         super(activity, view);
         this.adapter = adapter;
         ivMedia = view.findViewById(R.id.ivMedia);
         viewDuration = view.findViewById(R.id.viewDuration);
         tvDuration = view.findViewById(R.id.tvDuration);
         tvNumber = view.findViewById(R.id.tvNumber);
         viewSelected = view.findViewById(R.id.viewSelected);
         viewGif = view.findViewById(R.id.viewGif);
         ivSdcard = view.findViewById(R.id.ivSdcard);
         ivPin = view.findViewById(R.id.ivPin);
      }

      @Override
      public void bind(Object data) {
         super.bind(data);
         if (viewSelected != null) {
            // A row shows as selected when its album id is a key of the adapter's itemMap.
            viewSelected.setVisibility(adapter.itemMap != null && adapter.itemMap.containsKey(album.id) ? View.VISIBLE : View.GONE);
         }
         // The cover list is loaded once per sort type and then kept on the album.
         if (album.entries == null || album.flags != SettingsUtil.getMediaSortType()) {
            // The placeholder replaces a recycled row's old cover until AlbumListCallback delivers
            // the list.
            ivMedia.setImageResource(R.drawable.album_grid_place_holder);
            adapter.loadAlbumData(album, new AlbumListCallback(this, album));
         } else {
            bindEntries(album.entries);
         }
         // An unknown count is counted once in the background.
         int count = album.position > 0 ? album.position : album.count;
         // album.position holds a count stored by AlbumHolderCallback and takes precedence over
         // album.count. E.g. position 0 with count 12 shows 12 via multi_items, while both at 0
         // start a background count.
         if (count > 0) {
            updatePosition(count);
         } else {
            SettingsHelper.run(new AlbumHolderCallback(this));
         }
         if (ivSdcard != null) {
            // The SD-card badge needs a path; albums without one never show it.
            ivSdcard.setVisibility(album.path != null && FileUtils.isOnExtSdCard(context, album.path) ? View.VISIBLE : View.GONE);
         }
         if (ivPin != null) {
            // Pin state is looked up by album id on every bind.
            ivPin.setVisibility(MediaDatabaseHelper.instance.isPinned(album.id) ? View.VISIBLE : View.GONE);
         }
      }

      /** Shows the first media of the list as the album cover. */
      public final void bindEntries(ArrayList entries) {
         // Only a MediaItem2 at index 0 gives a cover; an empty list or any other first entry
         // falls back to the placeholder.
         if (entries != null && entries.size() > 0 && entries.get(0) instanceof MediaItem2) {
            MediaItem2 media = (MediaItem2) entries.get(0);
            // state is the inherited RequestOptions applied to every cover.
            adapter.bindAlbumItem(album, media, ivMedia, viewDuration, tvDuration, state);
            viewGif.setVisibility("image/gif".equals(media.mimeType) ? View.VISIBLE : View.GONE);
         } else {
            ivMedia.setImageResource(R.drawable.album_grid_place_holder);
         }
      }

      /** Shows the item count; 0 and 1 use the singular string. */
      public final void updatePosition(int count) {
         // Examples: 0 gives single_item with "0", -2 also gives "0" via max, and 7 gives
         // multi_items with "7".
         tvNumber.setText(count <= 1 ? context.getString(R.string.single_item, String.valueOf(Math.max(count, 0)))
               : context.getString(R.string.multi_items, String.valueOf(count)));
      }

      @Override
      public void onItemClick(View view, int position) {
         // A screen listener takes over taps; without one, the row opens the album with its cover
         // as the transition view.
         if (adapter.eventSink != null) {
            adapter.eventSink.onItemClick(position, view);
         } else if (album != null) {
            DetailAlbumActivity.startWithTransition(adapter.activity, ivMedia, album);
         }
      }

      @Override
      public void onItemLongClick(View view, int position) {
         if (adapter.eventSink != null) {
            adapter.eventSink.onItemLongClick(position, view);
         }
      }
   }

   /**
    * Header of the main album grid: shortcuts to the pictures, favorites, videos and the secure
    * album.
    */
   public static class AlbumHeaderHolder extends BaseHolder implements View.OnClickListener {
      public final BaseAlbumAdapter adapter;
      /**
       * Bound by id, itemVideo is the itemPicture view and itemLocation is the itemVideo view;
       * onClick goes by these fields.
       */
      @BindView(R.id.itemPicture) View itemVideo;
      @BindView(R.id.itemFavorite) View itemFavorite;
      @BindView(R.id.itemVideo) View itemLocation;
      @BindView(R.id.itemSecure) View itemPrivacy;

      public AlbumHeaderHolder(BaseAlbumAdapter adapter, BaseActivity activity, View view) {
         super(activity, view);
         this.adapter = adapter;
         itemVideo.setOnClickListener(this);
         itemFavorite.setOnClickListener(this);
         itemLocation.setOnClickListener(this);
         itemPrivacy.setOnClickListener(this);
      }

      @Override
      public boolean isItemClick() {
         // Taps are handled by the click listeners set in the constructor instead.
         return false;
      }

      @Override
      public void bind(Object data) {
      }

      @Override
      public void onClick(View view) {
         BaseActivity activity = adapter.activity;
         // Favorites opens FavoriteActivity with a synthetic album passed as the "extra_album"
         // extra.
         if (view == itemFavorite) {
            GalleryAlbum favorites = new GalleryAlbum();
            favorites.id = "favoriteID";
            favorites.name = activity.getString(R.string.favorite);
            activity.startActivity(new Intent(activity, FavoriteActivity.class).putExtra("extra_album", favorites));
         } else if (view == itemPrivacy) {
            activity.startActivity(new Intent(activity, PrivacyMainActivity.class));
         } else {
            // The other two shortcuts build a type-5 album opened by transition from the tapped
            // view. The itemVideo-id view gives "videoID", and the itemPicture-id view gives
            // "albumPictureID".
            GalleryAlbum album = new GalleryAlbum();
            boolean videos = view == itemLocation;
            album.id = videos ? "videoID" : "albumPictureID";
            album.name = activity.getString(videos ? R.string.videos : R.string.pictures);
            album.type = 5;
            DetailAlbumActivity.startWithTransition(activity, view, album);
         }
      }

      @Override
      public void onItemClick(View view, int position) {
      }

      @Override
      public void onItemLongClick(View view, int position) {
      }
   }
}
