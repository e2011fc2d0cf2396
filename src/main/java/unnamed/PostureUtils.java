/*
 * Reads and writes sidecar window fields across library versions. Each accessor first uses the
 * public field directly; if the running library lacks that field and a NoSuchFieldError is thrown,
 * it falls back to a reflective getter or setter. Reflection failures fall back to defaults:
 * posture 0, an empty feature list, or a write that is silently skipped.
 */
package unnamed;

import androidx.window.sidecar.SidecarDeviceState;
import androidx.window.sidecar.SidecarWindowLayoutInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public abstract class PostureUtils {
    public static int getPosture(SidecarDeviceState state) {
        try {
            // A missing field raises NoSuchFieldError when this access is linked, so catching it
            // is how the older library shape is detected.
            return state.posture;
        } catch (NoSuchFieldError unused) {
            try {
                Object object = SidecarDeviceState.class.getMethod("getPosture").invoke(state);
                return ((Integer) object).intValue();
            } catch (NoSuchMethodException e) {
                return 0;
            } catch (IllegalAccessException e2) {
                return 0;
            } catch (InvocationTargetException e3) {
                return 0;
            }
        }
    }

    public static int getValidPosture(SidecarDeviceState state) {
        int posture = getPosture(state);
        // Values outside 0..4 are treated as 0; for example, 7 and -1 both give 0.
        if (posture < 0 || posture > 4) {
            return 0;
        }
        return posture;
    }

    public static List getDisplayFeatures(SidecarWindowLayoutInfo info) {
        List result = java.util.Collections.EMPTY_LIST;
        try {
            List displayFeatures = info.displayFeatures;
            // A null field gives the shared empty list rather than null; that list is immutable,
            // so callers must not add to it.
            if (displayFeatures != null) {
                return displayFeatures;
            }
            return result;
        } catch (NoSuchFieldError unused) {
            try {
                Object object = SidecarWindowLayoutInfo.class.getMethod("getDisplayFeatures").invoke(info);
                // The reflective getter's result is returned as is and may be null.
                return (List) object;
            } catch (NoSuchMethodException e) {
                return result;
            } catch (IllegalAccessException e2) {
                return result;
            } catch (InvocationTargetException e3) {
                return result;
            }
        }
    }

    public static void setPosture(SidecarDeviceState state, int value) {
        try {
            state.posture = value;
        } catch (NoSuchFieldError unused) {
            try {
                // Integer.TYPE matches a setPosture(int) signature; any reflection failure leaves
                // the state unchanged.
                SidecarDeviceState.class.getMethod("setPosture", Integer.TYPE).invoke(state, Integer.valueOf(value));
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e2) {
            } catch (InvocationTargetException e3) {
            }
        }
    }
}
