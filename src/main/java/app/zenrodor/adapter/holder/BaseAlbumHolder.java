/*
 * Shows an album's name in a list row. The text uses the theme's hidden-album color when the media
 * database marks the album hidden, and the primary color otherwise. The Glide request options are
 * built once per holder by createState, which subclasses can override.
 */
package app.zenrodor.adapter.holder;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import butterknife.BindView;

import unnamed.GalleryAlbum;
import unnamed.MediaDatabaseHelper;
import com.bumptech.glide.request.RequestOptions;

public abstract class BaseAlbumHolder extends BaseHolder {
	public final RequestOptions state;
	
	@BindView(R.id.tvAlbum)
	TextView tvAlbum;
	
	public GalleryAlbum album;
	
	public BaseAlbumHolder(BaseActivity baseActivity, View view) {
		super(baseActivity, view);
		
		// createState is called from the constructor, so an override runs before the subclass's
		// own field initializers have run.
		state = createState();
	}
	
	public RequestOptions createState() {
		return new RequestOptions();
	}
	
	@Override
	public void bind(Object data) {
		// Expects a GalleryAlbum; any other type throws ClassCastException.
		album = (GalleryAlbum) data;
		tvAlbum.setText(album.name);
		
		boolean hidden = MediaDatabaseHelper.instance.isHidden(album.id);
		final Context context = this.context;
		// Both attributes are read as resource ids (index 0 colorPrimary, index 1
		// colorHiddenAlbum) and resolved with getColor. The array is recycled once both are read.
		TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimary, R.attr.colorHiddenAlbum});
		int colorPrimary = array.getResourceId(0, 0);
		int colorHiddenText = array.getResourceId(1, 0);
		if (hidden) {
			tvAlbum.setTextColor(context.getColor(colorHiddenText));
		} else {
			tvAlbum.setTextColor(context.getColor(colorPrimary));
		}
		array.recycle();
	}
}
