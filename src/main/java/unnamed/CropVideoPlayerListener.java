/*
 * Media3 player listener that drives CropVideoFragment. Playing-state changes refresh its play
 * icon. Reaching the ended state seeks back to the start before the refresh, and video size
 * changes may trigger a crop update.
 */
package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

import app.zenrodor.edit.fragment.CropVideoFragment;

public final class CropVideoPlayerListener implements Player.Listener {
    public final CropVideoFragment fragment;

    public CropVideoPlayerListener(CropVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        this.fragment.updatePlayIcon();
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        CropVideoFragment cropVideoFragment = this.fragment;
        // Rewind once playback has ended.
        if (playbackState == 4) {
            cropVideoFragment.player.seekTo(0);
        }
        cropVideoFragment.updatePlayIcon();
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        CropVideoFragment cropVideoFragment = this.fragment;
        // A crop update is scheduled only when updateAspectRatio reports true. The ratio is the
        // controller's selection, seeded with the target ratio, or the target ratio itself when no
        // controller exists.
        if (cropVideoFragment.updateAspectRatio(videoSize)) {
            TaskHost ratioController = cropVideoFragment.aspectRatioController;
            float f = ratioController == null ? cropVideoFragment.getTargetAspectRatio() : ratioController.getSelectedRatio(cropVideoFragment.getTargetAspectRatio());

            cropVideoFragment.scheduleCropUpdate(false, f, false);
        }
    }
}
