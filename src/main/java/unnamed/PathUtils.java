package unnamed;

/**
 * Small conversions shared by the database and the editors.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /** Reads the _mediaType column ("PHOTO" or "VIDEO", the MediaType names): 2 a video, else 1. */
    public static int parseMediaType(String value) {
        return "VIDEO".equals(value) ? 2 : 1;
    }

    /** The _mediaType column value for a media type: "VIDEO" for 2, else "PHOTO". */
    public static String formatMediaType(int mediaType) {
        return mediaType == 2 ? "VIDEO" : "PHOTO";
    }

    /** Maps a coordinate through a view's scale about its pivot, then adds offset (pivot plus translation). */
    public static float mapCoordinate(float value, float pivot, float scale, float offset) {
        return (value - pivot) * scale + offset;
    }
}
