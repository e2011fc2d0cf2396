/*
 * Binds the trim fragment's three view fields to views found by id under the given root, and
 * clears them again on unbind. A view that is missing, or has the wrong type, makes the
 * constructor throw.
 */
package app.zenrodor.fragment;

import android.view.View;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

public class TrimVideoFragment_ViewBinding implements Unbinder {
  public TrimVideoFragment target;

  public TrimVideoFragment_ViewBinding(TrimVideoFragment target, View source) {
    this.target = target;

    target.mVideoTrimmer = Utils.findRequiredViewAsType(source, R.id.videoTrimmer, "field 'mVideoTrimmer'", VideoTrimmer.class);
    target.mViewFrame = Utils.findRequiredView(source, R.id.frame_settings, "field 'mViewFrame'");
    target.mViewRoot = Utils.findRequiredView(source, R.id.view_layout, "field 'mViewRoot'");
  }

  @Override
  public final void unbind() {
    TrimVideoFragment target = this.target;
    // A second unbind throws, because target is nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoTrimmer = null;
    target.mViewFrame = null;
    target.mViewRoot = null;
  }
}
