package unnamed;

import android.view.View;

import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

/**
 * Layout listener chosen by kind. Kind 6 places a VideoTrimmer's time labels again when its range
 * bar changes size.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final Object target;
    public final byte kind;

    public LayoutChangeListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Kinds 0 and 1 serve BaseImagePagerActivity: 0 its root view (tabletop margins), 1 its
        // bottom chrome.
        if (kind == 0) {
            ((BaseImagePagerActivity) target).adjustTabletopMargins(v);
            return;
        }
        if (kind == 1) {
            ((BaseImagePagerActivity) target).updateChromeLayout();
            return;
        }
        if (right - left != oldRight - oldLeft) {
            VideoTrimmer trimmer = (VideoTrimmer) target;
            trimmer.timeFrame.post(new TrimmerTask(trimmer, (byte) 2));
        }
    }
}
