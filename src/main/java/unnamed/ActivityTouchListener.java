package unnamed;

import android.view.MotionEvent;
import android.view.View;

import app.zenrodor.fragment.ImageFragment;

/**
 * Touch listener chosen by kind. Kind 1 feeds an ImageFragment's gesture detector and leaves the
 * event to the photo view, which handles zoom and pan itself.
 */
public final class ActivityTouchListener implements View.OnTouchListener {
    public final Object target;
    public final byte kind;

    public ActivityTouchListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ImageFragment fragment = (ImageFragment) target;
        if (fragment.gestureDetector != null) {
            fragment.gestureDetector.onTouchEvent(event);
        }
        return false;
    }
}
