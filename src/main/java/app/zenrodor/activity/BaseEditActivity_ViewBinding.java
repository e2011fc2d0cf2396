/*
 * Binds BaseEditActivity's bottom navigation field after the base activity's bindings, and clears
 * it on unbind.
 */
package app.zenrodor.activity;

import android.view.View;

import app.zenrodor.R;

import butterknife.internal.Utils;

import com.ss.bottomnavigation.BottomNavigation;

public class BaseEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  public BaseEditActivity target;

  public BaseEditActivity_ViewBinding(BaseEditActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails if no view with this id exists or it is not a BottomNavigation.
    target.mBottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mBottomNavigationView'", BottomNavigation.class);
  }

  @Override
  public void unbind() {
    BaseEditActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomNavigationView = null;

    super.unbind();
  }
}
