/*
 * Forwards each position change to the static VideoTrimmer.b with the trimmer and the primary
 * value, ignoring the secondary value.
 */
package app.trimmer.ui;

import app.trimmer.listener.PositionListener;

import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

public final class TrimmerProgressListener implements PositionListener {
    public final VideoTrimmer trimmer;

    public TrimmerProgressListener(VideoTrimmer videoTrimmer) {
        this.trimmer = videoTrimmer;
    }

    @Override
    public final void onPositionChanged(float primary, float secondary) {
        VideoTrimmer.b(this.trimmer, primary);
    }
}
