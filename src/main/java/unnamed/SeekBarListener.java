package unnamed;

import android.widget.SeekBar;

import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

/**
 * Follows the trimmer's progress bar, whose progress is per-mille of the duration. A drag scrubs
 * the player, and releasing pauses it at the chosen position.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoTrimmer trimmer;

    public SeekBarListener(VideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            trimmer.requestSeek(trimmer.duration * progress / 1000.0f);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        trimmer.beginScrub();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        trimmer.playbackHandler.removeMessages(2);
        trimmer.pauseAndSeek(trimmer.duration * seekBar.getProgress() / 1000.0f);
        trimmer.updatePlayIcon();
    }
}
