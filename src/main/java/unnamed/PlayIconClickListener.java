package unnamed;

import android.view.View;

import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

/**
 * The play icon over the trim preview, kind 0 once the trimmer uses the editor's shared player and
 * kind 1 once the trim controls are shown: either way a tap starts or pauses playback.
 */
public final class PlayIconClickListener implements View.OnClickListener {
    public final VideoTrimmer trimmer;
    public final byte kind;

    public PlayIconClickListener(VideoTrimmer trimmer, byte kind) {
        this.trimmer = trimmer;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        trimmer.togglePlayback();
    }
}
