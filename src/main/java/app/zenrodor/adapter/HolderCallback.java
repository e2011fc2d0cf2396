/*
 * Does the slow work for a recycler holder in the background and applies the result to the same
 * holder afterwards. Type 0 returns an Integer and any other type returns a Long, and
 * onPostExecute unboxes the result to match. The holder cast depends on the type, so the type
 * given to the constructor must match the holder's class.
 */
package app.zenrodor.adapter;

import callback.AsyncTaskCallback;

import device.DeviceUtils;

import model.Media;

import recycler.RecyclerHolder;

// Type 0 counts the items of a grid album; any other type sums the media sizes of a header.
public final class HolderCallback implements AsyncTaskCallback
{
	public final RecyclerHolder holder;
	public final int type;
	
	public HolderCallback(RecyclerHolder holder, int type)
	{
		this.type = type;
		this.holder = holder;
	}
	
	@Override
	public Object doInBackground()
	{
		switch(this.type)
		{
		case 0:
			AlbumGridAdapter$AlbumHolder holder = (AlbumGridAdapter$AlbumHolder) this.holder;
			return holder.adapter.getItemType(holder.album);
		default:
			DetailAlbumAdapter$MediaViewHeaderHolder mediaHolder = (DetailAlbumAdapter$MediaViewHeaderHolder) this.holder;
			long total = 0;
			
			// Only Media entries add to the total. Any other entry in the header's items is
			// skipped.
			for(int i = 0; i < mediaHolder.headerItem.items.size(); i++)
			{
				if(mediaHolder.headerItem.items.get(i) instanceof Media)
				{
					total += ((Media) mediaHolder.headerItem.items.get(i)).size;
				}
			}
			
			return total;
		}
	}

	@Override
	public void onPostExecute(Object result)
	{
		switch(this.type)
		{
		case 0:
			AlbumGridAdapter$AlbumHolder holder = (AlbumGridAdapter$AlbumHolder) this.holder;
			AlbumAdapter adapter = holder.adapter;
			
			try
			{
				// A positive count is stored on the album and shown. A count of zero or less
				// removes the album's row only when the album's type is 1, and a negative position
				// skips the removal. Any exception, such as a stale position, is swallowed.
				if((Integer) result > 0)
				{
					holder.album.count = (Integer) result;
					holder.bindCount(holder.album.count);
				}
				else
				{
					if(holder.album.type == 1)
					{
						int position = holder.b();
						
						if(position >= 0)
						{
							adapter.items.remove(position);
							adapter.a.d(position, 1);
						}
					}
				}
			}
			catch(Exception e) {}
			
			break;
		default:
			DetailAlbumAdapter$MediaViewHeaderHolder mediaHolder = (DetailAlbumAdapter$MediaViewHeaderHolder) this.holder;
			// The total is kept on the header item, and the header text becomes the count text
			// followed by " | " and the formatted size.
			mediaHolder.headerItem.totalSize = (Long) result;
			mediaHolder.tvAlbumInfo.setText(mediaHolder.countText + " | " + DeviceUtils.formatSize(mediaHolder.headerItem.totalSize));
		}
	}
	
	@Override
	public void onPreExecute()
	{
		// Neither type needs any setup before the background work starts.
		switch(this.type)
		{
		case 0:
			break;
		default:
			break;
		}
	}
	
	private void reset()
	{
		switch(this.type)
		{
		case 0:
			break;
		default:
			break;
		}
	}
	
	private void release()
	{
		switch(this.type)
		{
		case 0:
			break;
		default:
			break;
		}
	}
}
