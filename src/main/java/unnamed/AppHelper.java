package unnamed;

import android.content.Context;

/**
 * Process-wide holder of the application context, set once by ZenroDorApplication.onCreate.
 */
public final class AppHelper {
    public static AppHelper instance;
    public Context context;
}
