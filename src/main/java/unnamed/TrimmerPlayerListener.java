package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

import app.zenrodor.edit.video.trimmer.view.TimeLineView;
import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

/**
 * The trimmer's player events: the first READY gives the duration and the trim range, a video
 * size fits the preview, and play or pause updates the icon and pauses the timeline's frame
 * loading while playing.
 */
public final class TrimmerPlayerListener implements Player.Listener {
    public final VideoTrimmer trimmer;

    public TrimmerPlayerListener(VideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_READY && trimmer.duration == 0.0F && trimmer.player != null) {
            trimmer.duration = trimmer.player.getDuration();
            trimmer.resetTrimRange();
            trimmer.updateTimeLabels();
        }
        trimmer.updatePlayIcon();
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (videoSize.width > 0 && videoSize.height > 0) {
            trimmer.videoAspectRatio = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height;
            trimmer.updatePreviewLayout();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        trimmer.updatePlayIcon();
        if (trimmer.timelineView instanceof TimeLineView) {
            ((TimeLineView) trimmer.timelineView).setFrameLoadingPaused(isPlaying);
        }
    }
}
