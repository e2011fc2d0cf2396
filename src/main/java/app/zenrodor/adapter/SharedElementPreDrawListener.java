/*
 * Runs once, just before the album's inner list draws. It looks up the holder at the given
 * position. If that holder is an AlbumItemHolder with its A field set, it becomes the mapper's
 * selected holder and the postponed enter transition resumes. Otherwise the exit shared element
 * callback is cleared and a follow-up task is posted with the activity.
 */
package app.zenrodor.adapter;

import F1.d0_2;

import android.app.Activity;
import android.view.ViewTreeObserver;

import adapters.AlbumItemHolder;

import app.zenrodor.callback.SharedElementMapper;

public final class SharedElementPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	public final SharedElementMapper target;
	public final AlbumLisAdapter$AlbumHolder holder;
	public final Activity activity;
	public final int position;
	
	public SharedElementPreDrawListener(AlbumLisAdapter$AlbumHolder holder, int position,
			SharedElementMapper target, Activity activity)
	{
		this.holder = holder;
		this.position = position;
		this.target = target;
		this.activity = activity;
	}
	
	@Override
	public boolean onPreDraw()
	{
		AlbumLisAdapter$AlbumHolder holder = this.holder;
		// The listener removes itself first so it runs only for this one frame.
		holder.recyclerViewAlbum.getViewTreeObserver().removeOnPreDrawListener(this);
		d0_2 viewHolder = holder.recyclerViewAlbum.H(this.position);
		
		Activity activity = this.activity;
		
		if((viewHolder instanceof AlbumItemHolder) && viewHolder.A != null)
		{
			this.target.selectedHolder = (AlbumItemHolder) viewHolder;
			activity.startPostponedEnterTransition();
		}
		else
		{
			activity.setExitSharedElementCallback(null);
			holder.recyclerViewAlbum.post(new C.a_2(activity, 1));
		}
		
		// Returning true lets the pending frame draw.
		return true;
	}
}
