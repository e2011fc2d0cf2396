/*
 * Finds four header views inside a source view, stores them on an album header holder, and nulls
 * them again on unbind; unbind works only once per binding.
 */
package app.zenrodor.adapter;

import android.view.View;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseAlbumAdapter$AlbumHeaderHolder_ViewBinding implements Unbinder {
  public BaseAlbumAdapter.AlbumHeaderHolder target;

  public BaseAlbumAdapter$AlbumHeaderHolder_ViewBinding(BaseAlbumAdapter.AlbumHeaderHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source, naming the field, so a bad layout fails
    // at construction.
    target.itemVideo = Utils.findRequiredView(source, R.id.itemPicture, "field 'itemVideo'");
    target.itemFavorite = Utils.findRequiredView(source, R.id.itemFavorite, "field 'itemFavorite'");
    target.itemLocation = Utils.findRequiredView(source, R.id.itemVideo, "field 'itemLocation'");
    target.itemPrivacy = Utils.findRequiredView(source, R.id.itemSecure, "field 'itemPrivacy'");
  }

  @Override
  public void unbind() {
    BaseAlbumAdapter.AlbumHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw above.
    this.target = null;

    target.itemVideo = null;
    target.itemFavorite = null;
    target.itemLocation = null;
    target.itemPrivacy = null;
  }
}
