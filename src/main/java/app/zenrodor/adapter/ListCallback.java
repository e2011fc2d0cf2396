/*
 * Receives the media loaded for one album and puts it into the holder that asked for it.
 */
package app.zenrodor.adapter;

import android.app.Activity;
import android.text.TextUtils;

import app.zenrodor.adapter.holder.BaseAlbumHolder;

import callback.Listener;

import adapters.AlbumListAdapter;

import java.util.ArrayList;

import model.Media;

// Type 0 fills a grid album holder; any other type fills a list album holder.
public final class ListCallback implements Listener
{
	public final BaseAlbumHolder holder;
	public final int type;
	
	public ListCallback(BaseAlbumHolder holder, int type)
	{
		this.type = type;
		this.holder = holder;
	}
	
	@Override
	public void onResult(ArrayList albums)
	{
		switch(this.type)
		{
		case 0:
		{
			// A null or empty result leaves the grid holder unchanged.
			if(albums != null && albums.size() > 0)
			{
				AlbumGridAdapter$AlbumHolder holder = (AlbumGridAdapter$AlbumHolder) this.holder;
				holder.album.mediaList = albums;
				holder.bindMedia(holder.album.mediaList);
			}
			
			break;
		}
		default:
		{
			AlbumLisAdapter$AlbumHolder holder = (AlbumLisAdapter$AlbumHolder) this.holder;
			AlbumListAdapter adapter = holder.adapter;
			
			if(albums != null && albums.size() > 0)
			{
				holder.album.mediaList = albums;
				// The media adapter's items are replaced instead of appended, so reloading an
				// album does not add its media twice.
				holder.mediaAdapter.items.clear();
				holder.mediaAdapter.items.addAll(albums);
				holder.mediaAdapter.d();
				
				// If a transition is pending, the item whose key equals transitionKey starts the
				// transition, and the method returns early after clearing the pending state. With
				// no key or no match, the activity's postponed enter transition is resumed so the
				// screen does not stay waiting.
				if(holder.pendingTransition)
				{
					if(!TextUtils.isEmpty(holder.transitionKey))
					{
						// Hand the pending shared element transition to the matching item.
						for(int i = 0; i < albums.size(); i++)
						{
							if(holder.transitionKey.equals(((Media) albums.get(i)).key))
							{
								holder.startTransition(i);
								holder.pendingTransition = false;
								holder.transitionKey = null;
								return;
							}
						}
					}
					
					((Activity) adapter.context).startPostponedEnterTransition();
				}
				
				// The pending state is cleared on every path that does not return early.
				holder.pendingTransition = false;
				holder.transitionKey = null;
			}
			else
			{
				// Nothing loaded for this album: drop its row.
				try
				{
					int position = holder.b();
					
					// The position must be above 0 and inside items, so row 0 is never removed
					// here. The removal is then posted to the album's recycler with the position.
					// Any failure falls back to the adapter call in the catch block.
					if(position > 0 && position < adapter.items.size())
					{
						adapter.items.remove(position);
						holder.recyclerViewAlbum.post(new A6.a_2(this, position, 15));
					}
				}
				catch(Exception e) {adapter.d();}
			}
		}
		}
	}

	@Override
	public void onStart() {}
	
	private void reset() {}
	
	private void release() {}
}
