/*
 * Binds the album row holder's views from its inflated layout, after the base holder binding has
 * filled its own fields. The title, preview grid, selection overlay and title bar are required, so
 * a missing one throws. The SD-card and pin icons are looked up as optional.
 */
package app.zenrodor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;
import app.zenrodor.adapter.holder.BaseAlbumHolder_ViewBinding;

import butterknife.internal.Utils;

public class AlbumLisAdapter$AlbumHolder_ViewBinding extends BaseAlbumHolder_ViewBinding {
  public AlbumLisAdapter.AlbumHolder target;

  public AlbumLisAdapter$AlbumHolder_ViewBinding(AlbumLisAdapter.AlbumHolder target, View source) {
    super(target, source);

    this.target = target;

    target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tvAlbum, "field 'tvAlbum'", TextView.class);
    target.recyclerViewAlbum = Utils.findRequiredViewAsType(source, R.id.recyclerViewAlbum, "field 'recyclerViewAlbum'", RecyclerView.class);
    target.mViewSelected = Utils.findRequiredView(source, R.id.viewSelected, "field 'mViewSelected'");
    target.mViewTitle = Utils.findRequiredView(source, R.id.viewTitle, "field 'mViewTitle'");
    // Optional lookups leave the field null when the layout lacks that view, which is why the
    // holder's bind checks both icons for null.
    target.ivSdcard = Utils.findOptionalViewAsType(source, R.id.ivSdcard, "field 'ivSdcard'", ImageView.class);
    target.ivPin = Utils.findOptionalViewAsType(source, R.id.ivPin, "field 'ivPin'", ImageView.class);
  }
}
