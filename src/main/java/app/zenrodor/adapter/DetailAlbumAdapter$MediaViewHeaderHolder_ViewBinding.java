/*
 * Attaches the album header row's views to a DetailAlbumAdapter.MediaViewHeaderHolder and detaches
 * them again. The constructor finds each view by id under the given root and assigns it to the
 * matching holder field. unbind clears those fields and the stored target, so each binding can be
 * unbound only once.
 */
package app.zenrodor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DetailAlbumAdapter$MediaViewHeaderHolder_ViewBinding implements Unbinder {
    public DetailAlbumAdapter.MediaViewHeaderHolder target;

    @UiThread
    public DetailAlbumAdapter$MediaViewHeaderHolder_ViewBinding(DetailAlbumAdapter.MediaViewHeaderHolder target, View source) {
        this.target = target;

        // Every lookup is required. A missing id, or a view of the wrong class, stops construction
        // with an exception that names the field, rather than leaving a null for the holder's bind
        // to hit later.
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tvAlbum, "field 'tvAlbum'", TextView.class);
        target.tvAlbumInfo = Utils.findRequiredViewAsType(source, R.id.tvAlbumInfo, "field 'tvAlbumInfo'", TextView.class);
        target.mViewAlbumInfo = Utils.findRequiredView(source, R.id.viewAlbumInfo, "field 'mViewAlbumInfo'");
        target.ivSdcard = Utils.findRequiredViewAsType(source, R.id.ivSdcard, "field 'ivSdcard'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailAlbumAdapter.MediaViewHeaderHolder target = this.target;
        // A second unbind finds the target already cleared and throws, so each binding must be
        // paired with exactly one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDate = null;
        target.tvAlbum = null;
        target.tvAlbumInfo = null;
        target.mViewAlbumInfo = null;
        target.ivSdcard = null;
    }
}
