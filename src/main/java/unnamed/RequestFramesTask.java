package unnamed;

import app.zenrodor.edit.video.trimmer.view.TimeLineView;

/**
 * Scheduled by TimeLineView.requestFrames under the tag "video_timeline_frames", so a newer
 * request cancels it. Kind 3 loads the frame row for the given width.
 */
public final class RequestFramesTask implements Runnable, TaskScheduler.Tagged {
    public final TimeLineView view;
    public final int width;
    public final byte kind;

    public RequestFramesTask(TimeLineView view, int width, byte kind) {
        this.view = view;
        this.width = width;
        this.kind = kind;
    }

    @Override
    public final String getTag() {
        return "video_timeline_frames";
    }

    @Override
    public final void run() {
        TimeLineView view = this.view;
        if (view.framesPaused || view.videoUri == null) {
            return;
        }
        view.isLoading = true;
        try {
            view.loadFrames(view.videoUri, width);
        } finally {
            view.isLoading = false;
        }
    }
}
