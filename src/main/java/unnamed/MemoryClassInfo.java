/*
 * Holds a context's activity manager, its wrapped display metrics and a scale factor. The scale
 * starts at 4 below API 26 and at 1 from API 26 on. It drops to 0 on low-RAM devices running API
 * 26 or later.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class MemoryClassInfo {
    public static final byte DEFAULT_DENSITY;
    public final ActivityManager activityManager;
    public final DisplayMetricsWrapper displayInfo;
    public final Context context;
    public float scale;

    static {
        byte gHash;
        if (Build.VERSION.SDK_INT < 26)
            gHash = 4;
        else
            gHash = 1;
        DEFAULT_DENSITY = gHash;
    }

    public MemoryClassInfo(Context context) {
        this.scale = DEFAULT_DENSITY;
        this.context = context;
        // "activity" is the system service name for the ActivityManager.
        this.activityManager = (ActivityManager) context.getSystemService("activity");
        this.displayInfo = new DisplayMetricsWrapper(context.getResources().getDisplayMetrics(), (byte) 11);
        // The API check comes first, so low-RAM devices below API 26 keep a scale of 4.
        if (Build.VERSION.SDK_INT >= 26 && this.activityManager.isLowRamDevice()) {
            this.scale = 0.0f;
        }
    }
}
