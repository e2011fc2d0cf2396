/*
 * Binds BaseActivity's six views by id from the given root view and clears them again in unbind.
 * Every lookup is optional and yields null when the layout lacks that id, which is why
 * BaseActivity null-checks these fields.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import unnamed.Logger2;

public class BaseActivity_ViewBinding implements Unbinder {
    public BaseActivity activity;

    public BaseActivity_ViewBinding(BaseActivity baseActivity, View view) {
        this.activity = baseActivity;
        baseActivity.mToolbar = Utils.findOptionalViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        baseActivity.mTvToolbar = Utils.findOptionalViewAsType(view, R.id.tvToolbar, "field 'mTvToolbar'", TextView.class);
        baseActivity.mStatusBar = view.findViewById(R.id.statusbar);
        baseActivity.mViewToolbar = view.findViewById(R.id.viewToolbar);
        baseActivity.mNavigationBar = view.findViewById(R.id.navigationbar);
        baseActivity.mAppBarLayout = Utils.findOptionalViewAsType(view, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    }

    /**
     * Nulls the activity reference and every bound field. A second call finds the activity null
     * and reaches Logger2.throwIllegalState with "Bindings already cleared.".
     */
    public void unbind() {
        BaseActivity baseActivity = this.activity;
        if (baseActivity != null) {
            this.activity = null;
            baseActivity.mToolbar = null;
            baseActivity.mTvToolbar = null;
            baseActivity.mStatusBar = null;
            baseActivity.mViewToolbar = null;
            baseActivity.mNavigationBar = null;
            baseActivity.mAppBarLayout = null;
            return;
        }
        Logger2.throwIllegalState("Bindings already cleared.");
    }
}
