/*
 * Binds GifFragment's mIvGif to R.id.ivGif after the parent binding has bound the pull-back
 * layout. unbind clears the field, then delegates to the parent.
 */
package app.zenrodor.fragment;

import android.view.View;

import app.zenrodor.R;

import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

import unnamed.Logger2;

public class GifFragment_ViewBinding extends PullBackFragment_ViewBinding {

    public GifFragment target;

    public GifFragment_ViewBinding(GifFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mIvGif = Utils.findRequiredViewAsType(source, R.id.ivGif, "field 'mIvGif'", PhotoView.class);
    }

    @Override
    public final void unbind() {
        GifFragment target = this.target;
        if (target == null) {
            Logger2.illegalState("Bindings already cleared.");

            return;
        }

        // Clearing target first makes a repeated unbind take the logging early return instead of
        // touching the fragment again.
        this.target = null;

        target.mIvGif = null;

        super.unbind();
    }

}
