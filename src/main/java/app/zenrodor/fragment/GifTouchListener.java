/*
 * Forwards every touch on the GIF view to its attacher and lets the parent take over edge drags
 * only during single-finger gestures.
 */
package app.zenrodor.fragment;

import android.view.MotionEvent;
import android.view.View;

public final class GifTouchListener implements View.OnTouchListener {
    public final GifFragment gifFragment;

    public GifTouchListener(GifFragment fragment) {
        this.gifFragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // With two or more fingers down the parent may not intercept, so pinch-zoom stays with the
        // image.
        if (event.getPointerCount() >= 2) {
            gifFragment.mIvGif.setAllowParentInterceptOnEdge(false);
        } else {
            gifFragment.mIvGif.setAllowParentInterceptOnEdge(true);
        }
        gifFragment.mIvGif.getAttacher().onTouch(view, event);
        return true;
    }
}
