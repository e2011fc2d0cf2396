package unnamed;

import java.util.concurrent.Future;

/**
 * What the video editor holds for one clip: the media, the saved crop, the filter preset, the
 * adjustment values and the frame job that is loading a still for the preview.
 */
public final class VideoEditState {
    public final MediaItem2 media;
    public final MediaItem2 source;
    public PreviewFrameInfo frameInfo;
    public TextureHandle videoEffect;
    public CropState cropState = new CropState();
    public Future<?> loadJob;
    /** The trim range saved by the trim panel, in milliseconds; 0 and 0 mean none yet. */
    public long trimStartMs;
    public long trimEndMs;

    public VideoEditState(MediaItem2 media) {
        this.media = media;
        this.source = media;
    }
}
