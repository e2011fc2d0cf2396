/*
 * Binds the layout's views into a VideoFragment's fields and hooks the play button's click, then
 * clears those fields and that hook again on unbind.
 */
package app.zenrodor.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.zenrodor.R;
import app.zenrodor.view.ZoomableExoPlayerView;

import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

import unnamed.ButterKnifeClickListener;
import unnamed.Logger2;

public class VideoFragment_ViewBinding extends PullBackFragment_ViewBinding {
  public VideoFragment target;

  /**
   * Kept apart from target's fields so the click listener can still be removed after they are
   * nulled.
   */
  public View playButtonView;

  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.playView, "field 'mPlayerView'", ZoomableExoPlayerView.class);
    target.mIvPreviewPhoto = Utils.findRequiredViewAsType(source, R.id.ivPreviewPhoto, "field 'mIvPreviewPhoto'", ImageView.class);
    target.mViewPreview = Utils.findRequiredView(source, R.id.viewPreview, "field 'mViewPreview'");
    target.mViewProgress = Utils.findRequiredView(source, R.id.viewProgress, "field 'mViewProgress'");
    target.mRootView = Utils.findRequiredView(source, R.id.rootViewFragment, "field 'mRootView'");
    target.mAvLoading = Utils.findRequiredViewAsType(source, R.id.avLoading, "field 'mAvLoading'", AVLoadingIndicatorView.class);
    View view;
    // The description names both the field and the play method, so a missing view is reported
    // against both.
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'mIvPlay' and method 'play'");
    target.mIvPlay = Utils.castView(view, R.id.ivPlay, "field 'mIvPlay'", ImageButton.class);
    playButtonView = view;
    // The listener is tagged 4, the same tag initViews uses for the preview view's click.
    view.setOnClickListener(new ButterKnifeClickListener(target, (byte) 4));
  }

  @Override
  public final void unbind() {
    VideoFragment target = this.target;
    if (target == null) {
      // A second unbind goes to Logger2.illegalState and clears nothing again.
      Logger2.illegalState("Bindings already cleared.");
    }else {
    this.target = null;

    target.mPlayerView = null;
    target.mIvPreviewPhoto = null;
    target.mViewPreview = null;
    target.mViewProgress = null;
    target.mRootView = null;
    target.mAvLoading = null;
    target.mIvPlay = null;

    playButtonView.setOnClickListener(null);
    playButtonView = null;

    // The superclass clears its own bindings last.
    super.unbind();
    }
  }
}
