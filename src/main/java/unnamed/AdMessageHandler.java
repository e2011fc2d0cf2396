/*
 * Handler that hands any throwable escaping message dispatch to bz6.a when a config flag allows
 * it, then rethrows it, and logs and swallows exceptions from handleMessage.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

public final class AdMessageHandler extends BaseHandler {
    public AdMessageHandler(Looper looper, byte b) {
        super(looper, b);
    }

    @Override
    public final void onDispatchMessage(Message message) {
        // A throwable is passed to bz6.a only when the app context is set and FloatConfig.flag
        // reads true; it is rethrown in every case so the failure still propagates.
        try {
            super.onDispatchMessage(message);
        } catch (Throwable th) {
            AdSession adSession = AdManager.INSTANCE.session;
            Context context = AdManager.INSTANCE.config.appContext;
            if (context != null) {
                boolean enabled;
                try {
                    enabled = (Boolean) FloatConfig.flag.get();
                } catch (IllegalStateException e) {
                    enabled = false;
                }
                if (enabled) {
                    bz6.a(context, th);
                }
            }
            throw th;
        }
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        try {
            // Exceptions (but not Errors) from handling are logged under this tag and are not
            // rethrown.
            super.handleMessage(message);
        } catch (Exception e) {
            AdManager.INSTANCE.config.logError("AdMobHandler.handleMessage", e);
        }
    }
}
