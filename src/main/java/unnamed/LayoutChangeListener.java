package unnamed;

import android.view.View;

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
        if (right - left != oldRight - oldLeft) {
            VideoTrimmer trimmer = (VideoTrimmer) target;
            trimmer.timeFrame.post(new TrimmerTask(trimmer, (byte) 2));
        }
    }
}
