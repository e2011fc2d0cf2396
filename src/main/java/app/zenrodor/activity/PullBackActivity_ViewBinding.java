/*
 * Butter Knife binding that finds PullBackActivity's required PullBackLayout after the base
 * binding runs, and clears it on unbind.
 */
package app.zenrodor.activity;

import android.view.View;

import app.zenrodor.R;
import app.zenrodor.view.PullBackLayout;

import butterknife.internal.Utils;

import unnamed.Logger2;

public class PullBackActivity_ViewBinding extends BaseActivity_ViewBinding {

    public PullBackActivity target;

    public PullBackActivity_ViewBinding(PullBackActivity target, View view) {
        super(target, view);

        this.target = target;
        target.mPullBackLayout = Utils.findRequiredViewAsType(view, R.id.pullBackLayout, "field 'mPullBackLayout'", PullBackLayout.class);
    }

    @Override
    public void unbind() {
        PullBackActivity target = this.target;
        if (target == null) {
            Logger2.fail("Bindings already cleared.");

        } else {
            this.target = null;
            target.mPullBackLayout = null;

            super.unbind();
        }
    }
}
