/*
 * Butter Knife binding for TrimVideoFragment. The constructor looks up the trimmer, frame and root
 * views by id and assigns them to the fragment; unbind nulls them. A second unbind finds target
 * already cleared and calls Logger2.fail instead.
 */
package app.zenrodor.edit.fragment;

import android.view.View;

import app.zenrodor.R;
import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.Logger2;

public class TrimVideoFragment_ViewBinding implements Unbinder {
    public TrimVideoFragment target;

    public TrimVideoFragment_ViewBinding(TrimVideoFragment target, View source) {
        this.target = target;
        // findRequiredView fails when the id is absent, and the typed variant also casts to
        // VideoTrimmer.
        target.mVideoTrimmer = Utils.findRequiredViewAsType(source, R.id.videoTrimmer, "field 'mVideoTrimmer'", VideoTrimmer.class);
        target.mViewFrame = Utils.findRequiredView(source, R.id.viewFrame, "field 'mViewFrame'");
        target.mViewRoot = Utils.findRequiredView(source, R.id.rootViewFragment, "field 'mViewRoot'");
    }

    @Override // butterknife.Unbinder
    public final void unbind() {
        TrimVideoFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.mVideoTrimmer = null;
            target.mViewFrame = null;
            target.mViewRoot = null;
            return;
        }
        Logger2.fail("Bindings already cleared.");
    }
}
