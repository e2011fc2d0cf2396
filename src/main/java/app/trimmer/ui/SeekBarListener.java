/*
 * Ties the trimmer's SeekBar to playback. Progress changes go to the static VideoTrimmer.a. Touch
 * start and touch end both cancel message 2 on M, pause the player, make N visible and call
 * c(false), and touch end also seeks first.
 */
package app.trimmer.ui;

import app.checks.Checks;
import app.dispatch.ConsentHolder;

import android.os.Handler;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoTrimmer trimmer;

    public SeekBarListener(VideoTrimmer videoTrimmer) {
        this.trimmer = videoTrimmer;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Checks.checkParameterNotNull(seekBar, "seekBar");
        VideoTrimmer.a(this.trimmer, progress, fromUser);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        Checks.checkParameterNotNull(seekBar, "seekBar");
        VideoTrimmer videoTrimmer = this.trimmer;
        Handler handler = videoTrimmer.M;
        handler.removeMessages(2);
        ConsentHolder player = videoTrimmer.C;
        if (player != null) {
            player.pause();
        }
        ImageView imageView = videoTrimmer.N;
        if (imageView != null) {
            imageView.setVisibility(0);
            // N must be set in both touch handlers; when it is null, throwUninitialized is called
            // with iconVideoPlay and a null is thrown.
            videoTrimmer.c(false);
        } else {
            Checks.throwUninitialized("iconVideoPlay");
            throw null;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Checks.checkParameterNotNull(seekBar, "seekBar");
        VideoTrimmer videoTrimmer = this.trimmer;
        videoTrimmer.M.removeMessages(2);
        ConsentHolder player = videoTrimmer.C;
        if (player != null) {
            player.pause();
        }
        ImageView imageView = videoTrimmer.N;
        if (imageView != null) {
            imageView.setVisibility(0);
            ConsentHolder seekPlayer = videoTrimmer.C;
            if (seekPlayer != null) {
                // Progress is read as thousandths of H, so H 60000 and progress 500 seek to 30000.
                // The player stays paused after the seek.
                seekPlayer.seekTo((long) ((((float) videoTrimmer.H) * ((float) seekBar.getProgress())) / 1000), 5);
            }
            videoTrimmer.c(false);
            return;
        }
        Checks.throwUninitialized("iconVideoPlay");
        throw null;
    }
}
