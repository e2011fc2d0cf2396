/*
 * Sets BaseAlbumHolder's tvAlbum to the R.id.tvAlbum view when constructed, and clears the field
 * and the target on unbind. A second unbind only logs an error.
 */
package app.zenrodor.adapter.holder;

import android.view.View;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.Logger2;

public class BaseAlbumHolder_ViewBinding implements Unbinder {
	public BaseAlbumHolder target;
	
	public BaseAlbumHolder_ViewBinding(BaseAlbumHolder target, View source) {
		this.target = target;
		
		// Throws if the view is missing or is not a TextView.
		target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tvAlbum, "field 'tvAlbum'", TextView.class);
	}
	
	@Override
	public void unbind() {
		BaseAlbumHolder target = this.target;
		if (target == null) {
			Logger2.error("Bindings already cleared.");
		} else {
			this.target = null;
			target.tvAlbum = null;
		}
	}
}
