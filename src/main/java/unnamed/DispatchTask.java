/*
 * A single Runnable type that performs one of several unrelated callbacks, picked by mode. The
 * fields target, first, second and code are read as different types in each mode. The dedicated
 * constructors fix modes 0, 3 and 4, while the general constructor takes any mode. Mode 0 reports
 * an error to a package's active overlay, and mode 1 sends a precacheComplete event. Mode 2
 * forwards a view and payload, mode 3 delivers a response to a RequestTask's callback, and any
 * other mode finishes a service start id.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DispatchTask implements Runnable {
    public final byte mode;
    public final Object first;
    public final Object second;
    public final int code;
    public final Object target;

    public DispatchTask(HsdpCallbackHandler callbacksPool, String hsdpOverlayInterface, int errorCode, String errorMessage) {
        this.mode = 0;
        this.target = callbacksPool;
        this.first = hsdpOverlayInterface;
        this.code = errorCode;
        this.second = errorMessage;
    }

    public DispatchTask(byte mode, int code, Object target, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.code = code;
        this.target = target;
    }

    public DispatchTask(ServiceRef consumer, int startId, Logger4 logger, Intent intent) {
        this.mode = 4;
        this.target = consumer;
        this.code = startId;
        this.first = logger;
        this.second = intent;
    }

    public DispatchTask(RequestTask callback, int n, IOException e, byte[] data, Map map) {
        this.mode = 3;
        this.target = callback;
        this.code = n;
        this.first = e;
        this.second = data;
    }

    @Override
    public final void run() {
        byte kind = this.mode;
        Object active = this.second;
        Object hsdpOverlay = this.first;
        int errorCode = this.code;
        Object callbacksPool = this.target;
        switch (kind) {
            case 0:
                ConcurrentHashMap overlays = ((HsdpClient) ((HsdpCallbackHandler) callbacksPool).client).activeOverlays;
                String targetPackage = (String) hsdpOverlay;
                // Removing the overlay means an error is reported at most once per package. A
                // second report for the same package finds nothing and only logs a warning.
                HsdpOverlay overlay = (HsdpOverlay) overlays.remove(targetPackage);
                if (overlay == null) {
                    Log.w("HsdpClientImpl", "No active overlay for target package: " + targetPackage + ". Cannot report error.");
                    return;
                } else {
                    String errorMessage = (String) active;

                    Bundle errorData = new Bundle();
                    errorData.putString("targetPackage", targetPackage);
                    errorData.putInt("errorCode", errorCode);
                    errorData.putString("errorMessage", errorMessage);

                    overlay.callback.onError(errorData);
                    return;
                }
            case 1:
                HashMap<String, String> map = new HashMap<>();
                map.put("event", "precacheComplete");
                map.put("src", (String) hsdpOverlay);
                map.put("cachedSrc", (String) active);
                // The byte count is sent as a decimal string, for example 1024 becomes "1024".
                map.put("totalBytes", Integer.toString(errorCode));
                ((EventDispatcher) callbacksPool).sendEvent(map);
                return;
            case 2:
                com.google.android.gms.internal.ads.n pool = (com.google.android.gms.internal.ads.n) callbacksPool;
                // The code is passed minus one, so a code of 1 arrives as 0.
                pool.t((View) hsdpOverlay, (ViewPayload) active, errorCode - 1);
                return;
            case 3:
                RequestTask callback = (RequestTask) callbacksPool;
                ((ResponseCallback) callback.callback).onResult(errorCode, (IOException) hsdpOverlay, (byte[]) active);
                return;
            // Covers mode 4 and every value other than 0 to 3. The casts below expect the types
            // the service constructor stores.
            default:
                ServiceRef consumer = (ServiceRef) callbacksPool;
                Logger4 logger = (Logger4) hsdpOverlay;
                Intent intent = (Intent) active;
                Service service = (Service) consumer.service;
                MeasurementServiceCallbacks wakeful = (MeasurementServiceCallbacks) service;
                // Only when finishStartId accepts this start id is the request logged and the
                // wakeful intent completed; otherwise run just returns.
                if (wakeful.finishStartId(errorCode)) {
                    logger.debug.logValue(errorCode, "Local AppMeasurementService processed last upload request. StartId");
                    Logger4 serviceLogger = ServiceHolder.getInstance(service, null, null, null).logger;
                    // The logger from the ServiceHolder singleton is checked with checkReady
                    // before it is used.
                    ServiceHolder.checkReady(serviceLogger);
                    serviceLogger.debug.log("Completed wakeful intent.");
                    wakeful.completeIntent(intent);
                    return;
                }
                return;
        }
    }
}
