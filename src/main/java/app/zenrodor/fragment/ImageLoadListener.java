/*
 * Receives the result of the preview image load and updates the fragment. On success it hides the
 * loading indicator, marks the preview as loaded and the overlay as shown, then calls playIfReady.
 * On failure it only hides the indicator and calls playIfReady.
 */
package app.zenrodor.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.wang.avi.AVLoadingIndicatorView;

import unnamed.LoadCallback;

public final class ImageLoadListener implements LoadCallback {
    public final ImageFragment fragment;

    public ImageLoadListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onResourceReady(Object model) {
        Drawable resource = (Drawable) model;
        ImageFragment fragment = this.fragment;
        // Once previewShown is set, both callbacks return true without changing any state.
        if (fragment.previewShown) {
            return true;
        }
        AVLoadingIndicatorView mAvLoading = fragment.mAvLoading;
        if (mAvLoading != null) {
            mAvLoading.setVisibility(View.GONE);
        }
        fragment.previewLoaded = true;
        fragment.overlayShown = true;
        fragment.playIfReady();
        return false;
    }

    @Override
    public final boolean onLoadFailed() {
        ImageFragment fragment = this.fragment;
        if (fragment.previewShown) {
            return true;
        }

        AVLoadingIndicatorView mAvLoading = fragment.mAvLoading;
        if (mAvLoading != null) {
            mAvLoading.setVisibility(View.GONE);
        }
        fragment.playIfReady();
        return false;
    }
}
