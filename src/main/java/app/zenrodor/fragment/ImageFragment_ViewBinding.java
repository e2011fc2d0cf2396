/*
 * Binds ImageFragment's photo, preview and loading views by id after the parent binding has bound
 * the pull-back layout. unbind nulls all three and then lets the parent clear its field.
 */
package app.zenrodor.fragment;

import android.view.View;
import android.widget.ImageView;

import app.zenrodor.R;

import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.wang.avi.AVLoadingIndicatorView;

import unnamed.Logger2;

public class ImageFragment_ViewBinding extends PullBackFragment_ViewBinding {

    public ImageFragment target;

    public ImageFragment_ViewBinding(ImageFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mIvPhoto = Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'mIvPhoto'", SubsamplingScaleImageView.class);
        target.mIvPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'mIvPreview'", ImageView.class);
        target.mAvLoading = Utils.findRequiredViewAsType(source, R.id.avLoading, "field 'mAvLoading'", AVLoadingIndicatorView.class);
    }

    @Override
    public final void unbind() {
        ImageFragment target = this.target;
        if (target == null) {
            // A repeated unbind only logs and returns, because target is cleared on the first call
            // before any field.
            Logger2.illegalState("Bindings already cleared.");

            return;
        }

        this.target = null;

        target.mIvPhoto = null;
        target.mIvPreview = null;
        target.mAvLoading = null;

        super.unbind();
    }

}
