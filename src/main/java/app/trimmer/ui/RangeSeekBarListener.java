package app.trimmer.ui;

import app.checks.Checks;
import app.dispatch.ConsentHolder;
import app.trimmer.listener.RangeChangeListener;

import android.view.View;
import android.widget.ImageView;

import app.zenrodor.edit.video.trimmer.view.RangeSeekBarView;
import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

import app.player.VideoPlayer;

public final class RangeSeekBarListener implements RangeChangeListener {
    public final VideoTrimmer trimmer;

    public RangeSeekBarListener(VideoTrimmer videoTrimmer) {
        this.trimmer = videoTrimmer;
    }

    @Override
    public final void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
        Checks.checkParameterNotNull(rangeSeekBarView, "view");
        VideoTrimmer videoTrimmer = this.trimmer;
        // Dropping message 2 from M before pausing means no queued one stays pending while the
        // thumb moves.
        videoTrimmer.M.removeMessages(2);
        ConsentHolder player = videoTrimmer.C;
        if (player != null) {
            player.pause();
        }
        ImageView imageView = videoTrimmer.N;
        if (imageView != null) {
            imageView.setVisibility(0);
        } else {
            Checks.throwUninitialized("iconVideoPlay");
            throw null;
        }
    }

    @Override
    public final void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    @Override
    public final void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
        VideoTrimmer videoTrimmer = this.trimmer;
        View view = videoTrimmer.O;
        if (view != null) {
            view.setVisibility(8);
            // value is treated as a percentage of H, so H 60000 and value 25 give 15000. Thumb 1
            // sets K and seeks to it, thumb 0 sets J and seeks to it, and any other index changes
            // neither.
            if (index != 0) {
                if (index == 1) {
                    videoTrimmer.K = videoTrimmer.H * value / 100L;
                    VideoPlayer videoPlayer = videoTrimmer.C;
                    long position = videoPlayer != null ? videoPlayer.getCurrentPosition() : 0;
                    long end = (long) videoTrimmer.K;
                    if (position > end) {
                        ConsentHolder player = videoTrimmer.C;
                        if (player != null) {
                            player.seekTo(end, 5);
                        }
                    } else {
                        ConsentHolder player = videoTrimmer.C;
                        if (player != null) {
                            player.seekTo(end, 5);
                        }
                    }
                }
            } else {
                float start = videoTrimmer.H * value / 100L;
                videoTrimmer.J = start;
                ConsentHolder player = videoTrimmer.C;
                if (player != null) {
                    player.seekTo((long) start, 5);
                }
            }
            videoTrimmer.f();
            videoTrimmer.I = videoTrimmer.K - videoTrimmer.J;
            return;
        }
        // O must exist before any thumb is released. When it is null, throwUninitialized is called
        // with handlerTop and a null is thrown before anything is updated.
        Checks.throwUninitialized("handlerTop");
        throw null;
    }

    @Override
    public final void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }
}
