package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

import app.zenrodor.edit.video.view.VideoEditPreviewView;

/**
 * The video preview's player events: a new video size or a ready player marks the preview for a
 * redraw, and play or pause updates the play icon.
 */
public final class PlayerListener implements Player.Listener {
    public final VideoEditPreviewView view;

    public PlayerListener(VideoEditPreviewView view) {
        this.view = view;
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        view.updateAspectFromVideoSize(videoSize);
        view.needsRedraw = true;
        view.refreshPreviewIfChanged();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_READY) {
            view.needsRedraw = true;
            view.refreshPreviewIfChanged();
        }
        view.updatePlayIcon();
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        view.updatePlayIcon();
    }
}
