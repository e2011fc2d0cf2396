/*
 * Binds the image pager screen's required views once the superclass constructor has made the base
 * bindings. It wires the share, edit, delete and restore items to ImagePagerClickListener
 * instances built with tags 0 to 3. The four item views are kept so unbind can detach their
 * listeners before clearing the pager fields and handing over to BaseActivity_ViewBinding.unbind.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.zenrodor.R;

import butterknife.internal.Utils;

import app.zenrodor.callback.ImagePagerClickListener;
import unnamed.Logger2;

public class BaseImagePagerActivity_ViewBinding extends BaseActivity_ViewBinding {
    public BaseImagePagerActivity activity3;
    /**
     * These are held only so unbind can remove each item's click listener.
     */
    public View shareButton;
    public View editButton;
    public View deleteButton;
    public View restoreButton;

    public BaseImagePagerActivity_ViewBinding(BaseImagePagerActivity baseImagePagerActivity, View view) {
        super(baseImagePagerActivity, view);
        BaseImagePagerActivity baseImagePagerActivity2 = baseImagePagerActivity;
        this.activity3 = baseImagePagerActivity2;
        // Every lookup here is required, so a layout missing any of these ids fails at bind time
        // with the quoted field name.
        baseImagePagerActivity2.mBottomNavigationView = Utils.findRequiredViewAsType(view, R.id.bottomNavigation, "field 'mBottomNavigationView'", LinearLayout.class);
        baseImagePagerActivity2.mPagerBottomChrome = Utils.findRequiredView(view, R.id.pagerBottomChrome, "field 'mPagerBottomChrome'");
        baseImagePagerActivity2.mPagerThumbnailStrip = Utils.findRequiredViewAsType(view, R.id.pagerThumbnails, "field 'mPagerThumbnailStrip'", RecyclerView.class);
        baseImagePagerActivity2.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'mViewPager'", ViewPager2.class);
        baseImagePagerActivity2.mTabletopSwipeArea = Utils.findRequiredView(view, R.id.tabletopSwipeArea, "field 'mTabletopSwipeArea'");
        // The "method ..." text is what the lookup error reports if the id is missing; this item's
        // listener gets tag 0, and edit, delete and restore get 1, 2 and 3.
        View findRequiredView = Utils.findRequiredView(view, R.id.itemShare, "method 'onClickShare'");
        this.shareButton = findRequiredView;
        findRequiredView.setOnClickListener(new ImagePagerClickListener(baseImagePagerActivity2, (byte) 0));
        View findRequiredView2 = Utils.findRequiredView(view, R.id.itemEdit, "method 'onClickEdit'");
        this.editButton = findRequiredView2;
        findRequiredView2.setOnClickListener(new ImagePagerClickListener(baseImagePagerActivity2, (byte) 1));
        View findRequiredView3 = Utils.findRequiredView(view, R.id.itemDelete, "method 'onClickDelete'");
        this.deleteButton = findRequiredView3;
        findRequiredView3.setOnClickListener(new ImagePagerClickListener(baseImagePagerActivity2, (byte) 2));
        View findRequiredView4 = Utils.findRequiredView(view, R.id.itemRestore, "method 'onClickRestore'");
        this.restoreButton = findRequiredView4;
        findRequiredView4.setOnClickListener(new ImagePagerClickListener(baseImagePagerActivity2, (byte) 3));
    }

    /**
     * Final, so subclasses cannot add cleanup here. Removing the listeners drops their references
     * to the activity before the fields are nulled; a repeated call reaches
     * Logger2.throwIllegalState.
     */
    public final void unbind() {
        BaseImagePagerActivity baseImagePagerActivity = this.activity3;
        if (baseImagePagerActivity != null) {
            this.activity3 = null;
            baseImagePagerActivity.mBottomNavigationView = null;
            baseImagePagerActivity.mPagerBottomChrome = null;
            baseImagePagerActivity.mPagerThumbnailStrip = null;
            baseImagePagerActivity.mViewPager = null;
            baseImagePagerActivity.mTabletopSwipeArea = null;
            this.shareButton.setOnClickListener(null);
            this.shareButton = null;
            this.editButton.setOnClickListener(null);
            this.editButton = null;
            this.deleteButton.setOnClickListener(null);
            this.deleteButton = null;
            this.restoreButton.setOnClickListener(null);
            this.restoreButton = null;
            // The base fields are cleared last, after this class's own fields.
            super.unbind();
            return;
        }
        Logger2.throwIllegalState("Bindings already cleared.");
    }
}
