/*
 * A binder proxy with no behavior of its own; it passes the binder, descriptor and kind to
 * BaseProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class RemoteServiceProxy extends BaseProxy implements IInterface {
    public RemoteServiceProxy(IBinder binder, String descriptor, byte kind) {
        super(binder, descriptor, kind);
    }
}
