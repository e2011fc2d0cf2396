package unnamed;

/**
 * The video crop panel's touch state: a frame corner being resized, a two-finger gesture, a pan,
 * and the last point of a one-finger drag (-1 when none).
 */
public final class TouchGestureState {
    public boolean resizingCrop;
    public boolean multiTouchGesture;
    public boolean panning;
    public float lastX = -1f;
    public float lastY = -1f;

    public final void clearLastPosition() {
        lastX = -1f;
        lastY = -1f;
    }
}
