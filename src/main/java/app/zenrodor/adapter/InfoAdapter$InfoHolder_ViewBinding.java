/*
 * Butter Knife binding for InfoAdapter$InfoHolder. The constructor looks up the four required
 * views in the item layout and stores them on the holder. unbind drops the target and nulls those
 * fields. findRequiredViewAsType throws if a view is missing or of another type.
 */
package app.zenrodor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.Logger2;

public class InfoAdapter$InfoHolder_ViewBinding implements Unbinder {
   public InfoAdapter$InfoHolder target;

   public InfoAdapter$InfoHolder_ViewBinding(InfoAdapter$InfoHolder target, View source) {
      this.target = target;
      target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
      target.mTvSum = Utils.findRequiredViewAsType(source, R.id.tvSum, "field 'mTvSum'", TextView.class);
      target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'mIvIcon'", ImageView.class);
      target.mIvIcon2 = Utils.findRequiredViewAsType(source, R.id.ivIcon2, "field 'mIvIcon2'", ImageView.class);
   }

   @Override
   public final void unbind() {
      InfoAdapter$InfoHolder target = this.target;
      // A second unbind only logs a warning.
      if (target == null) {
         Logger2.warn("Bindings already cleared.");
      } else {
         this.target = null;
         target.mTvTitle = null;
         target.mTvSum = null;
         target.mIvIcon = null;
         target.mIvIcon2 = null;
      }
   }
}
