/*
 * Static wrappers around platform calls that exist only on newer API levels; callers must check
 * the device's level before invoking them.
 */
package unnamed;

import android.app.ActivityManager;
import android.os.IBinder;
import android.os.ext.SdkExtensions;

import java.util.List;

public abstract class SystemCompat {
    public static int getSdkExtensionVersion() {
        // Returns the SDK extension version for API level 34.
        return SdkExtensions.getExtensionVersion(34);
    }

    public static List getProcessExitReasons(ActivityManager activityManager, String packageName) {
        // A pid of 0 matches any process and a maximum of 1 limits the result to the most recent
        // exit record.
        return activityManager.getHistoricalProcessExitReasons(packageName, 0, 1);
    }

    public static void loadMaxIpcSize() {
        // The return value is discarded; the call is made only for its effect.
        IBinder.getSuggestedMaxIpcSizeBytes();
    }
}
