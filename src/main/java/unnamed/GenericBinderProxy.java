/*
 * BaseProxy subtype that passes the binder, descriptor string and byte straight through.
 */
package unnamed;

import android.os.IBinder;

public final class GenericBinderProxy extends BaseProxy {
    public GenericBinderProxy(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }
}
