/*
 * Butter Knife binding for the privacy picker header. The constructor stores the target and binds
 * its required ivMedia view, throwing if the layout lacks it. unbind nulls the view and the target
 * and only logs a warning on a repeat call.
 */
package app.zenrodor.adapter;

import android.view.View;
import android.widget.ImageView;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.Logger2;

public class PrivacyAlbumPickerAdapter$AlbumPickerHeaderHolder_ViewBinding implements Unbinder {
   public PrivacyAlbumPickerAdapter$AlbumPickerHeaderHolder target;

   public PrivacyAlbumPickerAdapter$AlbumPickerHeaderHolder_ViewBinding(PrivacyAlbumPickerAdapter$AlbumPickerHeaderHolder target, View source) {
      this.target = target;
      target.ivMedia = Utils.findRequiredViewAsType(source, R.id.ivMedia, "field 'ivMedia'", ImageView.class);
   }

   @Override
   public final void unbind() {
      PrivacyAlbumPickerAdapter$AlbumPickerHeaderHolder target = this.target;
      if (target == null) {
         Logger2.warn("Bindings already cleared.");
      } else {
         this.target = null;
         target.ivMedia = null;
      }
   }
}
