package unnamed;

import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

/**
 * Receives the playback position of a VideoTrimmer on each progress tick and hands it back to the
 * trimmer.
 */
public final class TrimmerListener {
    public final VideoTrimmer trimmer;

    public TrimmerListener(VideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    public final void onProgress(float position) {
        trimmer.onPlaybackProgress(position);
    }
}
