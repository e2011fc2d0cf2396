package unnamed;

import android.view.MotionEvent;

/**
 * Reads a two-finger twist: each move reports the change of the angle between the first two
 * pointers, in degrees (clockwise positive on screen).
 */
public final class RotationDetector {
    /** Told each change of the twist angle. */
    public interface OnRotationListener {
        void onRotation(float deltaDegrees);
    }

    public final OnRotationListener listener;
    public float lastAngle;
    public boolean tracking;

    public RotationDetector(OnRotationListener listener) {
        this.listener = listener;
    }

    public final boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = angleOf(event);
                    tracking = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    float delta = angle - lastAngle;
                    // A step across +-180 degrees is the short way round.
                    if (delta > 180f) delta -= 360f;
                    if (delta < -180f) delta += 360f;
                    lastAngle = angle;
                    if (delta != 0f) listener.onRotation(delta);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return tracking;
    }

    private static float angleOf(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
