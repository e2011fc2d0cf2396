package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Frame grabs that need API 27 (MediaMetadataRetriever.getScaledFrameAtTime); callers check the
 * version first.
 */
public final class FrameExtractor {
    private FrameExtractor() {
    }

    /** The sync frame nearest the start, at its own size. */
    public static Bitmap extractFrame(MediaMetadataRetriever retriever) {
        return retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    /** The frame closest to timeUs, scaled to fit width x height with its aspect kept. */
    public static Bitmap getScaledFrame(MediaMetadataRetriever retriever, long timeUs, int width, int height) {
        if (width <= 0 || height <= 0) {
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
        }
        return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST, width, height);
    }
}
