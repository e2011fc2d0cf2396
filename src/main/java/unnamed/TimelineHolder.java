package unnamed;

import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

/**
 * Links a RangeSeekBarView to a VideoTrimmer that follows its handles.
 */
public final class TimelineHolder {
    public final VideoTrimmer trimmer;

    public TimelineHolder(VideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }
}
