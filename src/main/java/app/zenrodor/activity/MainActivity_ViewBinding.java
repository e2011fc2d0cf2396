/*
 * Binds four MainActivity views (toolbar title, temp menu view, tab layout and view pager) on top
 * of what RecyclerViewActivity_ViewBinding binds. unbind nulls them and then calls the parent's
 * unbind, so this class's fields are cleared first.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.zenrodor.R;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import unnamed.Logger2;

public class MainActivity_ViewBinding extends RecyclerViewActivity_ViewBinding {
  public MainActivity target4;

  public MainActivity_ViewBinding(MainActivity target4, View source) {
    super(target4, source);

    this.target4 = target4;

    // Each lookup is required: a missing id makes the findRequired call fail, and the quoted field
    // name identifies the field in the error.
    target4.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbar, "field 'mTvTitle'", TextView.class);
    target4.mTempMenu = Utils.findRequiredView(source, R.id.tempMenu, "field 'mTempMenu'");
    target4.mMainTabs = Utils.findRequiredViewAsType(source, R.id.mainTabs, "field 'mMainTabs'", TabLayout.class);
    target4.mMainPager = Utils.findRequiredViewAsType(source, R.id.mainPager, "field 'mMainPager'", ViewPager.class);
  }

  @Override
  public final void unbind() {
    MainActivity target4 = this.target4;
    if (target4 == null) {
      Logger2.throwIllegalState("Bindings already cleared.");
      return;
    }

    // Clearing target4 before the fields makes any later unbind hit the check above.
    this.target4 = null;

    target4.mTvTitle = null;
    target4.mTempMenu = null;
    target4.mMainTabs = null;
    target4.mMainPager = null;

    super.unbind();
  }
}
