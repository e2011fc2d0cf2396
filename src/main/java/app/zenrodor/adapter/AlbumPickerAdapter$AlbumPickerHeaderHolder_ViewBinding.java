/*
 * Binds the album picker header holder's media image view from its layout, throwing if the view is
 * missing. unbind clears that field and the stored target, so the binding can be released only
 * once.
 */
package app.zenrodor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AlbumPickerAdapter$AlbumPickerHeaderHolder_ViewBinding implements Unbinder {
  public AlbumPickerAdapter.AlbumPickerHeaderHolder target;

  public AlbumPickerAdapter$AlbumPickerHeaderHolder_ViewBinding(
      AlbumPickerAdapter.AlbumPickerHeaderHolder target, View source) {
    this.target = target;

    target.ivMedia = Utils.findRequiredViewAsType(source, R.id.ivMedia, "field 'ivMedia'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumPickerAdapter.AlbumPickerHeaderHolder target = this.target;
    // A second unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMedia = null;
  }
}
