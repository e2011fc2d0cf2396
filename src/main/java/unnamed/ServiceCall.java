/*
 * Performs one bundle request on a bound service and turns every outcome into a Bundle. The binder
 * is read under the holder's lock. If it is null, a NOT_CONNECTED bundle is returned; otherwise
 * requestBundle is called with the code, this app's package name, the key, tag and extras.
 * Exceptions are not rethrown: DeadObjectException maps to NOT_CONNECTED and any other Exception
 * to UNKNOWN, each with formatted details attached when available.
 */
package unnamed;

import android.os.Bundle;
import android.os.DeadObjectException;

import java.util.concurrent.Callable;

public final class ServiceCall implements Callable {
    public final ServiceHolder service;
    public final String tag;
    public final String key;
    public final Bundle extras;
    public final byte code;

    public ServiceCall(ServiceHolder serviceHolder, int i, String str, String str2, ConnectionInfo connectionInfo, Bundle bundle) {
        this.service = serviceHolder;
        // The int request code is narrowed to a byte, so values outside -128..127 wrap; for
        // example, 200 becomes -56.
        this.code = (byte) i;
        this.key = str;
        this.tag = str2;
        this.extras = bundle;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        byte b = this.code;
        String str = this.tag;
        ServiceHolder serviceHolder = this.service;
        try {
            ServiceBinder serviceBinderInstance;
            synchronized (serviceHolder.lock) {
                // Only the read is synchronized; the remote call runs outside the lock, so the
                // binder may die during it, which the DeadObjectException branch handles.
                serviceBinderInstance = serviceHolder.serviceBinder;
            }
            if (serviceBinderInstance == null) {
                return BundleFactory.createBundle(ErrorCodes.NOT_CONNECTED, 107);
            }
            String packageName = serviceHolder.context.getPackageName();
            return ((ServiceStub) serviceBinderInstance).requestBundle(b, packageName, this.key, str, this.extras);
        } catch (DeadObjectException e) {
            ErrorCode errorCode = ErrorCodes.NOT_CONNECTED;
            String strFormat = ErrorDetails.format(e);
            Bundle bundleCreateBundle = BundleFactory.createBundle(errorCode, 5);
            if (strFormat != null) {
                // The details string is added only when ErrorDetails.format returns non-null.
                bundleCreateBundle.putString("ADDITIONAL_LOG_DETAILS", strFormat);
            }
            return bundleCreateBundle;
        } catch (Exception e2) {
            ErrorCode errorCode2 = ErrorCodes.UNKNOWN;
            String strFormat2 = ErrorDetails.format(e2);
            Bundle bundleCreateBundle2 = BundleFactory.createBundle(errorCode2, 5);
            if (strFormat2 != null) {
                bundleCreateBundle2.putString("ADDITIONAL_LOG_DETAILS", strFormat2);
            }
            return bundleCreateBundle2;
        }
    }
}
