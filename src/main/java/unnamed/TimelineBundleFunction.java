/*
 * Maps a Bundle through Timeline.a or Timeline.b with the stored index: mode 0 picks a, and any
 * other mode picks b. Input that is not a Bundle fails the cast.
 */
package unnamed;

import android.os.Bundle;

import androidx.media3.common.Timeline;

public final class TimelineBundleFunction implements BundleFunction {
    public final byte mode;
    public final int index;

    public TimelineBundleFunction(int i, byte b) {
        this.mode = b;
        this.index = i;
    }

    @Override
    public final Object apply(Object object) {
        byte b = this.mode;
        int i = this.index;
        Bundle bundle = (Bundle) object;
        switch (b) {
            case 0:
                return Timeline.a(i, bundle);
            default:
                return Timeline.b(i, bundle);
        }
    }
}
