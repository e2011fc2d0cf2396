package app.trimmer.ui;

import app.checks.Checks;

import app.zenrodor.edit.video.trimmer.view.RangeSeekBarView;
import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

import app.playback.PlaybackError;
import app.playback.PlayerEventListener;

import app.player.VideoPlayer;

public final class PlayerListener implements PlayerEventListener {
    public final VideoTrimmer trimmer;
    public final VideoPlayer player;

    public PlayerListener(VideoTrimmer videoTrimmer, VideoPlayer videoPlayer) {
        this.trimmer = videoTrimmer;
        this.player = videoPlayer;
    }

    @Override
    public final void onError(PlaybackError error) {
        Checks.checkParameterNotNull(error, "error");
    }

    @Override
    public final void onStateChanged(int state) {
        // 3: the player is ready
        if (state == 3) {
            VideoTrimmer videoTrimmer = this.trimmer;
            // H equal to 0 marks the range as not yet set, so this block runs on the first ready
            // state only, unless the duration itself is 0.
            if (videoTrimmer.H == 0.0f) {
                VideoPlayer videoPlayer = this.player;
                float duration = (float) videoPlayer.getDuration();
                videoTrimmer.H = duration;
                // Only a negative duration that truncation rounds up is centred with half-width
                // truncated/2; an ordinary duration such as 9001.0 goes to the E range below.
                int truncated = (int) duration;
                if (duration < ((float) truncated) && truncated != -1) {
                    float halfRange = (float) (truncated / 2);
                    videoTrimmer.J = (duration / 2.0f) - halfRange;
                    videoTrimmer.K = (duration / 2.0f) + halfRange;
                } else {
                    int limit = videoTrimmer.E;
                    // An E of -1, or a duration of at most E, selects the whole video; otherwise the
                    // range is E wide around the middle.
                    if (duration <= ((float) limit) || limit == -1) {
                        videoTrimmer.J = 0.0f;
                        videoTrimmer.K = duration;
                    } else {
                        // Integer halving drops any remainder: duration 60000 with E 30001 gives a
                        // half of 15000, so J is 15000 and K is 45000.
                        float halfLimit = (float) (limit / 2);
                        videoTrimmer.J = (duration / 2.0f) - halfLimit;
                        videoTrimmer.K = (duration / 2.0f) + halfLimit;
                    }
                }
                videoTrimmer.I = duration;
                RangeSeekBarView rangeSeekBarView = videoTrimmer.P;
                if (rangeSeekBarView != null) {
                    // D_3 is set from the two thumbs' position gap, index 1 minus index 0, and
                    // then b is called for both thumbs in index order.
                    rangeSeekBarView.D_3 = ((ThumbItem) rangeSeekBarView.getThumbs().get(1)).position - ((ThumbItem) rangeSeekBarView.getThumbs().get(0)).position;
                    rangeSeekBarView.b(rangeSeekBarView, 0, ((ThumbItem) rangeSeekBarView.getThumbs().get(0)).offset);
                    rangeSeekBarView.b(rangeSeekBarView, 1, ((ThumbItem) rangeSeekBarView.getThumbs().get(1)).offset);
                    videoTrimmer.f();
                    return;
                }
                Checks.throwUninitialized("timeLineBar");
                throw null;
            }
        }
    }
}
