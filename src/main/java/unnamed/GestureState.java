package unnamed;

/**
 * The photo crop panel's touch state: whether a frame corner is being dragged, whether a
 * two-finger transform is running, and the last point of a one-finger drag (-1 when none).
 */
public final class GestureState {
    public boolean cropTouching;
    public boolean transforming;
    public boolean dragged;
    public float downX = -1f;
    public float downY = -1f;

    /** Forgets the drag point and the transform; dragged is kept for the caller to read. */
    public final void reset() {
        downX = -1f;
        downY = -1f;
        transforming = false;
    }
}
