package unnamed;

import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

/**
 * Posted by VideoTrimmer.postFrameUpdate with the seek generation of that moment. A newer post or
 * a playback reset makes it stale; otherwise a paused player is seeked in place so the preview
 * shows the current frame again.
 */
public final class FrameUpdateRunnable implements Runnable {
    public final VideoTrimmer trimmer;
    public final int generation;
    public final byte kind;

    public FrameUpdateRunnable(VideoTrimmer trimmer, int generation, byte kind) {
        this.trimmer = trimmer;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (generation != trimmer.seekGeneration || trimmer.player == null) {
            return;
        }
        trimmer.seekPending = false;
        if (!trimmer.isPlaybackActive()) {
            trimmer.player.seekTo(trimmer.player.getCurrentPosition());
        }
    }
}
