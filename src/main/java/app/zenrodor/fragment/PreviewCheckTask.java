/*
 * Defers the start of a preview load. When run, it loads the stored request into the view only if
 * that view is still the fragment's preview view and the preview is not yet shown, so a stale task
 * does nothing.
 */
package app.zenrodor.fragment;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

public final class PreviewCheckTask implements Runnable {
    public final ImageFragment fragment;
    public final ImageView view;
    public final RequestBuilder callback;

    public PreviewCheckTask(RequestBuilder callback, ImageView view,
                                     ImageFragment fragment) {
        this.fragment = fragment;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final ImageView view = this.view;
        final ImageFragment fragment = this.fragment;
        if (fragment.mIvPreview == view && !fragment.previewShown) {
            callback.into(view);
        }
    }
}
