/*
 * Butter Knife binding that fills the bottom navigation field of a BaseEditActivity and clears it
 * again on unbind.
 */
package app.zenrodor.edit.activity;

import android.view.View;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity_ViewBinding;

import butterknife.internal.Utils;

import com.ss.bottomnavigation.BottomNavigation;

import unnamed.Logger2;

public class BaseEditActivity_ViewBinding extends BaseActivity_ViewBinding {
    public BaseEditActivity target5;

    public BaseEditActivity_ViewBinding(final BaseEditActivity target, final View source) {
        // The superclass binds the base fields first. findRequiredViewAsType fails if the view is
        // missing or is not a BottomNavigation.
        super(target, source);
        target5 = target;
        target.mBottomNavigationView = Utils.findRequiredViewAsType(source,
                R.id.bottom_navigation, "field 'mBottomNavigationView'", BottomNavigation.class);
    }

    @Override
    public void unbind() {
        final BaseEditActivity target = target5;
        // target5 doubles as the bound flag. It is cleared before the field and before
        // super.unbind, so a second unbind reaches Logger2.fail instead.
        if (target != null) {
            target5 = null;
            target.mBottomNavigationView = null;
            super.unbind();
        } else {
            Logger2.fail("Bindings already cleared.");
        }
    }
}
