/*
 * Binding class for MenuAdapter$MenuHolder. Its constructor looks up the required title view and
 * then always throws, and unbind always throws IllegalStateException. As a result, no instance is
 * ever bound or cleared.
 */
package app.zenrodor.adapter;

import android.view.View;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MenuAdapter$MenuHolder_ViewBinding implements Unbinder {
   public MenuAdapter$MenuHolder_ViewBinding(MenuAdapter$MenuHolder target, View source) {
      TextView titleView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
      // MenuAdapter$MenuHolder has no title field to bind into
      throw null;
   }

   @Override
   public final void unbind() {
      throw new IllegalStateException("Bindings already cleared.");
   }
}
