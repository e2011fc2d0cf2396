/*
 * Backs the album grid: it creates header and album holders, sets the column count from the
 * orientation and the grid setting, and binds each thumbnail with an encrypted image request plus
 * a duration badge. When a holder is recycled, the album's key is removed from the shared load
 * registry, and the registry is created on first use if it does not exist yet. loadImage passes
 * the album to the media loader, and the given ListCallback receives the loaded media.
 */
package app.zenrodor.adapter;

import F1.d0_2;

import T2.j_2;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import cache.LoadRegistry;

import callback.OnItemSelectListener;

import app.gallery.media.AppSettings;
import app.gallery.media.MediaStoreQuery;

import app.zenrodor.task.DateFormatter;

import adapters.AbstractAlbumAdapter;

import app.glide.encrypt.EncryptedRequestBuilder;
import app.glide.encrypt.EncryptedRequestManager;

import i3.g_2;

import java.util.HashMap;

import loader.MediaLoader;

import model.Album;
import model.Media;

import recycler.RecyclerHolder;

public class AlbumAdapter extends AbstractAlbumAdapter
{
	public AlbumAdapter(BaseActivity activity, EncryptedRequestManager manager, Configuration configuration, boolean cacheLoaded, OnItemSelectListener listener)
	{
	    super(activity, manager, configuration, cacheLoaded, listener);
	}
	
	@Override
	public final void h(d0_2 holder)
	{
		releaseHolder((RecyclerHolder) holder);
	}

	@Override
	public final void onConfigurationChanged(Configuration config)
	{
	    // Recomputed on every configuration change so the grid matches the new orientation, for
	    // example a setting of 3 gives 6 columns in landscape.
	    spanCount = getColumnCount(config);
	}
	
	@Override
	public boolean hasCoverItem()
	{
	    // Every subclass except AlbumPickerAdapter reports a cover item.
	    return !(this instanceof AlbumPickerAdapter);
	}
	
	@Override
	public final void releaseHolder(RecyclerHolder holder)
	{
		super.releaseHolder(holder);
		
		try
		{
		    // The position must fall inside items before the album is read. Any exception is
		    // swallowed, so recycling a holder never throws.
		    if(this.items != null && holder.b() < this.items.size())
		    {
		        Album album = (Album) this.items.get(holder.b());
		        
		        // The registry is built lazily with empty task and listener maps before its first
		        // remove call.
		        if(LoadRegistry.instance == null)
		        {
		        	LoadRegistry registry = new LoadRegistry(21, false);
		        	registry.tasks = new HashMap<>();
		        	registry.listeners = new HashMap<>();
		        	LoadRegistry.instance = registry;
		        }
		        
		        // Drop the registry entry of the recycled album.
		        LoadRegistry.instance.remove(album.key);
		    }
		}
		catch(Exception e) {}
	}
	
	public int getItemType(Album album)
	{
		// Returns the album's item count from the media store query. HolderCallback runs this off
		// the main thread and treats 0 as an empty album.
		return MediaStoreQuery.instance.countAlbumItems(album);
	}
	
	public int getColumnCount(Configuration config)
	{
	    return config.orientation == Configuration.ORIENTATION_LANDSCAPE ?
			(AppSettings.instance.getGridColumns() * 2) :
		    AppSettings.instance.getGridColumns();
	}
	
	public void bindThumbnail(Album album, Media media, ImageView imageThumbnail,
			View layoutDuration, TextView textDuration, g_2 options)
	{
		// Only media of type 2 show the duration badge. Hiding the badge otherwise keeps a
		// recycled view from showing an earlier item's duration.
		if(media.type == 2)
		{
			layoutDuration.setVisibility(View.VISIBLE);
			textDuration.setText(DateFormatter.formatDuration(media.duration));
		}
		else
		{
			layoutDuration.setVisibility(View.GONE);
		}
		
		((EncryptedRequestBuilder) this.requestManager.W_3().U(this.requestOptions).
				e0(media.getSignature()).
				P(media.source)).
				U(options).
				g().
				X(j_2.b).
				S(c3.b_2.b()).
				c0(R.drawable.placeholder).
				L(imageThumbnail);
	    
		// The album key becomes the thumbnail's transition name, so each album's view gets its own
		// name.
		imageThumbnail.setTransitionName(album.key);
	}
	
	@Override
	public RecyclerHolder g(ViewGroup parent, int viewType)
	{
		View view;
		Context context = this.context;
		
		// viewType 0 gets a header holder, and any type other than 0 or 2 gets an album item
		// holder. Type 2 gets no holder from this method.
		if(viewType != 0 && viewType != 2)
		{
			view = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
			return new AlbumGridAdapter$AlbumHolder(this, context, view);
		}
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		if(viewType == 0)
		{
			view = inflater.inflate(R.layout.header_album, parent, false);
			return new BaseAlbumAdapter$AlbumHeaderHolder(this, context, view);
		}
		
		return null;
	}

	public void loadImage(Album album, ListCallback callback)
	{
		// The tag joins key and description, so key "a1" with description "x" gives "a1_x", and
		// the same key with a different description gives a different tag.
		String tag = album.key + "_" + album.description;
		MediaLoader.instance.load(tag, album, 1, 2, callback);
	}
}
