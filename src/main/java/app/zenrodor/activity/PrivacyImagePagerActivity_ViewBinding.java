package app.zenrodor.activity;

import android.view.View;

import app.zenrodor.R;

import butterknife.internal.Utils;

import android.widget.LinearLayout;

public class PrivacyImagePagerActivity_ViewBinding extends BaseImagePagerActivity_ViewBinding {
  public PrivacyImagePagerActivity_ViewBinding(PrivacyImagePagerActivity target, View source) {
    // Base-class views are bound first, so this layout must also contain every view the parent
    // binding requires.
    super(target, source);

    // Throws if the layout lacks bottomNavigation or it is not a LinearLayout.
    target.mBottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'mBottomNavigationView'", LinearLayout.class);
  }
}
