/*
 * Binds PullBackFragment's mPullBackLayout to R.id.pullBackLayout and clears it on unbind. The Gif
 * and Image bindings extend this class and call its unbind after clearing their own fields.
 */
package app.zenrodor.fragment;

import android.view.View;

import app.zenrodor.R;
import app.zenrodor.view.PullBackLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.Logger2;

public class PullBackFragment_ViewBinding implements Unbinder {

    public PullBackFragment target;

    public PullBackFragment_ViewBinding(PullBackFragment target, View source) {
        this.target = target;

        target.mPullBackLayout =
                Utils.findRequiredViewAsType(source, R.id.pullBackLayout, "field 'mPullBackLayout'", PullBackLayout.class);
    }

    @Override
    public void unbind() {
        PullBackFragment target = this.target;
        if (target == null) {
            Logger2.illegalState("Bindings already cleared.");

            return;
        }

        // Clearing target first turns a second unbind into the logged early return.
        this.target = null;

        target.mPullBackLayout = null;
    }

}
