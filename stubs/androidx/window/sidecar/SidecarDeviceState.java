// Stand-in for the device's window sidecar (androidx.window.sidecar): the device's posture. This
// device has no fold: its posture is unknown (0).
package androidx.window.sidecar;

public final class SidecarDeviceState {
    public static final int POSTURE_UNKNOWN = 0;
    public static final int POSTURE_CLOSED = 1;
    public static final int POSTURE_HALF_OPENED = 2;
    public static final int POSTURE_OPENED = 3;
    public static final int POSTURE_FLIPPED = 4;

    public int posture = POSTURE_UNKNOWN;

    public int getPosture() {
        return posture;
    }

    public void setPosture(int posture) {
        this.posture = posture;
    }
}
