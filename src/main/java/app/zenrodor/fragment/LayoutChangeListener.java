/*
 * Responds to real size changes of the observed view and ignores moves that keep the same width
 * and height. It restarts the preview monitor while the overlay is not shown, and resets the
 * double-tap zoom once the full image has loaded.
 */
package app.zenrodor.fragment;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final ImageFragment fragment;

    public LayoutChangeListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if ((right - left != oldRight - oldLeft ||
                bottom - top != oldBottom - oldTop)) {
            ImageFragment fragment = this.fragment;
            if (!fragment.overlayShown) {
                fragment.startPreviewMonitor();
            }
            if (fragment.mIvPhoto.isImageLoaded()) {
                fragment.setDoubleTapZoom();
            }
        }
    }
}
