package unnamed;

import android.view.View;

import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

/**
 * Runnable chosen by kind for a VideoTrimmer. Kind 0 retries a throttled scrub seek, kind 1 ends
 * the wait for a seek in flight and sends the next one, kind 2 places the start and end time
 * labels over their handles.
 */
public final class TrimmerTask implements Runnable {
    public final VideoTrimmer trimmer;
    public final byte kind;

    public TrimmerTask(VideoTrimmer trimmer, byte kind) {
        this.trimmer = trimmer;
        this.kind = kind;
    }

    @Override
    public final void run() {
        VideoTrimmer trimmer = this.trimmer;
        switch (kind) {
            case 0:
                trimmer.scheduleSeek();
                return;
            case 1:
                trimmer.seekInFlight = false;
                trimmer.scheduleSeek();
                return;
            default:
                // Each label is centred on its handle edge and kept inside the time frame.
                int frameWidth = trimmer.timeFrame.getWidth();
                placeLabel(trimmer.leftTimeText, trimmer.rangeSeekBar.getLeftHandleOuterEdge(), frameWidth);
                placeLabel(trimmer.rightTimeText, trimmer.rangeSeekBar.getRightHandleOuterEdge(), frameWidth);
                return;
        }
    }

    public static void placeLabel(View label, float center, int frameWidth) {
        float left = center - label.getWidth() / 2f;
        left = Math.max(0f, Math.min(frameWidth - label.getWidth(), left));
        label.setTranslationX(left - label.getLeft());
    }
}
