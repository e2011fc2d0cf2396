package app.zenrodor.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.adapter.holder.BaseAlbumHolder;

import unnamed.AlbumAdapter;
import unnamed.AlbumItem2;
import app.zenrodor.adapter.holder.BaseHolder;
import unnamed.ChatSession;
import app.zenrodor.util.DateUtil;
import app.zenrodor.GlideRequests;
import unnamed.MediaItem2;
import unnamed.MediaLoadListener;
import unnamed.MediaStoreQuery;
import unnamed.ItemListener;
import unnamed.SettingsUtil;
import unnamed.VariantHolder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * Album grid adapter. Columns come from settings, item counts from MediaStoreQuery, and thumbnails
 * are loaded through the request manager.
 */
public class BaseAlbumAdapter extends AlbumAdapter {
   @Override
   public final void applyConfiguration(Configuration configuration) {
       // Caches the column count for this configuration in lastState.
       lastState = this.getColumnCount(configuration);
   }

   @Override
   public int getColumnCount(Configuration configuration) {
      return SettingsUtil.getAlbumGridColumns(activity);
   }

   /**
    * Returns the album's item count. AlbumHolderCallback drops type 1 albums when this is not
    * positive.
    */
   public int getThumbnailSize(ChatSession album) {
      return MediaStoreQuery.INSTANCE.countAlbumItems(album);
   }

   @Override
   public final void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
      RecyclerView.ViewHolder holder = (BaseHolder) viewHolder;
      super.onViewDetachedFromWindow(holder);
      // Cancels pending work for a detached row. Any exception is swallowed, so detaching never
      // fails.
      try {
         if (holder instanceof AlbumGridAdapter$AlbumHolder) {
            BaseAlbumHolder albumHolder = (AlbumGridAdapter$AlbumHolder) holder;
            // The key is id, "_", name, for example "12_Camera". It must match the key built in
            // loadAlbumData.
            String key = albumHolder.album.id + "_" + albumHolder.album.name;
            MediaLoadListener.instance.cancel(key);
         }
         // A position at or past the list end is skipped. A negative one throws and is caught.
         if (items != null && holder.getAdapterPosition() < items.size()) {
            AlbumItem2 item = (ChatSession) items.get(holder.getAdapterPosition());
            VariantHolder.obtainCached().cancelTask(item.id);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Shows the video badge and duration for type 2 media, then loads the thumbnail.
    */
   public void bindAlbumItem(ChatSession album, MediaItem2 media, ImageView imageView, View videoIndicator, TextView durationView, RequestOptions options) {
      // Type 2 is video: show the indicator and, if known, the duration
      if (media.mediaType == 2) {
         // 0 is View.VISIBLE and 8 is View.GONE.
         videoIndicator.setVisibility(0);
         // A duration of zero or less counts as unknown and hides the label.
         if (media.duration > 0L) {
            durationView.setVisibility(0);
            durationView.setText(DateUtil.getDuration(media.duration));
         } else {
            durationView.setVisibility(8);
         }
      } else {
         videoIndicator.setVisibility(8);
      }

      // The lastModified signature makes the cached thumbnail reload once the file changes.
      host.asBitmap().load(media.getPath()).signature(media.getSignature()).apply(options)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(new CenterCrop())
            .placeholder(R.drawable.album_grid_place_holder).into(imageView);
      // The album id becomes the shared-element transition name.
      imageView.setTransitionName(album.id);
   }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseActivity activity = this.activity;
        // Every view type except 0 and 2 inflates an album grid row. Type 0 inflates the main
        // header.
        if (viewType != 0 && viewType != 2) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_album_grid, parent, false);
            return new AlbumGridAdapter$AlbumHolder(this, activity, view);
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.header_main, parent, false);
            return new BaseAlbumAdapter$AlbumHeaderHolder(this, activity, view);
        }
        return null;
    }

   public void loadAlbumData(ChatSession album, AlbumListCallback callback) {
      String key = album.id + "_" + album.name;
      // Uses the same key format as onViewDetachedFromWindow, so a detach cancels this load.
      MediaLoadListener.instance.load(key, album, 1, 2, callback);
   }

   public BaseAlbumAdapter(BaseActivity activity, GlideRequests requestManager,
                    Configuration configuration, boolean enabled,
                    ItemListener settingsProvider) {
      super(activity, requestManager, configuration, enabled, settingsProvider);
   }
}
