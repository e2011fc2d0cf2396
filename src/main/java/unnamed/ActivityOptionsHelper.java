/*
 * Static helper that forwards a pass-through-on-touch-outside flag to the given ActivityOptions.
 */
package unnamed;

import android.app.ActivityOptions;

public abstract class ActivityOptionsHelper {
    public static void setPassThroughOnTouchOutside(ActivityOptions options, boolean allow) {
        options.setAllowPassThroughOnTouchOutside(allow);
    }
}
