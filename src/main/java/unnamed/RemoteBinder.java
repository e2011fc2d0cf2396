/*
 * Final proxy that passes its remote binder, descriptor and flags straight to BaseProxy.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteBinder extends BaseProxy {
    public RemoteBinder(IBinder remote, String interfaceDescriptor, byte flags) {
        super(remote, interfaceDescriptor, flags);
    }
}
