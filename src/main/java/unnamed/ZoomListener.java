package unnamed;

/**
 * Told of a new crop aspect ratio or zoom value, and whether the change is final (or animated).
 */
public interface ZoomListener {
    void onZoomChanged(float value, boolean isFinal);
}
