/*
 * Attaches the grid cell's views to a DetailAlbumAdapter.MediaViewHolder and detaches them again.
 * The constructor looks up the thumbnail, the duration, GIF, selection and size overlays, and the
 * duration and size labels by id under the given root. unbind nulls those fields so the holder
 * stops referencing the views.
 */
package app.zenrodor.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DetailAlbumAdapter$MediaViewHolder_ViewBinding implements Unbinder {
    public DetailAlbumAdapter.MediaViewHolder target;

    @UiThread
    public DetailAlbumAdapter$MediaViewHolder_ViewBinding(DetailAlbumAdapter.MediaViewHolder target, View source) {
        this.target = target;

        // The thumbnail must be an AppCompatImageView because that is the field type the holder
        // draws into.
        target.ivMedia = Utils.findRequiredViewAsType(source, R.id.ivMedia, "field 'ivMedia'", AppCompatImageView.class);
        // The overlays are fetched as plain View because the holder only toggles their visibility.
        target.viewDuration = Utils.findRequiredView(source, R.id.viewDuration, "field 'viewDuration'");
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
        target.viewGif = Utils.findRequiredView(source, R.id.viewGif, "field 'viewGif'");
        target.viewSelected = Utils.findRequiredView(source, R.id.viewSelected, "field 'viewSelected'");
        target.viewSize = Utils.findRequiredView(source, R.id.viewSize, "field 'viewSize'");
        target.tvSize = Utils.findRequiredViewAsType(source, R.id.tvSize, "field 'tvSize'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailAlbumAdapter.MediaViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a repeated call fails the null check above
        // instead of touching a holder that is already released.
        this.target = null;

        target.ivMedia = null;
        target.viewDuration = null;
        target.tvDuration = null;
        target.viewGif = null;
        target.viewSelected = null;
        target.viewSize = null;
        target.tvSize = null;
    }
}
