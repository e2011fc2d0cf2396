/*
 * Butter Knife binding for PrivacyMainActivity. After the parent binding runs, it looks up the
 * toolbar title, tabs, pager, temp menu and loading view, and unbind nulls them before handing off
 * to the parent.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.zenrodor.R;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import unnamed.Logger2;

public class PrivacyMainActivity_ViewBinding extends RecyclerViewActivity_ViewBinding {

    public PrivacyMainActivity target7;

    /**
     * findRequiredView and findRequiredViewAsType throw when the id is missing. The loading view
     * uses plain findViewById, so it may be null in layouts without it.
     */
    public PrivacyMainActivity_ViewBinding(PrivacyMainActivity target7, View view) {
        super(target7, view);

        this.target7 = target7;
        target7.mTempMenu = Utils.findRequiredView(view, R.id.tempMenu, "field 'mTempMenu'");
        target7.mTvTitle = Utils.findRequiredViewAsType(view, R.id.tvToolbar, "field 'mTvTitle'", TextView.class);
        target7.mMainTabs = Utils.findRequiredViewAsType(view, R.id.mainTabs, "field 'mMainTabs'", TabLayout.class);
        target7.mMainPager = Utils.findRequiredViewAsType(view, R.id.mainPager, "field 'mMainPager'", ViewPager.class);
        target7.mViewLoading = view.findViewById(R.id.loadingView);
    }

    @Override
    public final void unbind() {
        PrivacyMainActivity target7 = this.target7;
        if (target7 == null) {
            Logger2.fail("Bindings already cleared.");

        } else {
            this.target7 = null;
            target7.mTempMenu = null;
            target7.mTvTitle = null;
            target7.mMainTabs = null;
            target7.mMainPager = null;
            target7.mViewLoading = null;

            super.unbind();
        }
    }
}
