/*
 * Looks up PlayVideoActivity's four annotated views by id after the base binding runs, failing if
 * any is missing; unbind nulls them before calling the base unbind.
 */
package app.zenrodor.activity;

import android.view.View;

import app.zenrodor.R;
import app.zenrodor.view.ZoomableExoPlayerView;

import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

import unnamed.Logger2;

public class PlayVideoActivity_ViewBinding extends BaseActivity_ViewBinding {
    public PlayVideoActivity target;

    public PlayVideoActivity_ViewBinding(PlayVideoActivity target, View source) {
        super(target, source);

        this.target = target;

        // The findRequiredView variants fail with the quoted field name when an id is absent, and
        // the AsType variants also check the view's class.
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.playView, "field 'mPlayerView'", ZoomableExoPlayerView.class);
        target.mViewPreview = Utils.findRequiredView(source, R.id.viewPreview, "field 'mViewPreview'");
        target.mViewProgress = Utils.findRequiredView(source, R.id.viewProgress, "field 'mViewProgress'");
        target.mAvLoading = Utils.findRequiredViewAsType(source, R.id.avLoading, "field 'mAvLoading'", AVLoadingIndicatorView.class);
    }

    @Override
    public final void unbind() {
        final PlayVideoActivity target = this.target;
        // A second unbind reaches Logger2.fail and returns without touching the fields again.
        if (target == null) {
            Logger2.fail("Bindings already cleared.");
            return;
        }
        this.target = null;

        target.mPlayerView = null;
        target.mViewPreview = null;
        target.mViewProgress = null;
        target.mAvLoading = null;

        super.unbind();
    }
}
