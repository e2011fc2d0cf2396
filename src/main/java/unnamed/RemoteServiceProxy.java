/*
 * Client-side binder proxy that sends addListener to the remote service as transaction code 1,
 * with the listener written into the parcel.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class RemoteServiceProxy extends BinderProxy implements RemoteInterface {

    @Override
    public final void addListener(RequestListener listener) {
        Parcel data = obtainParcel();
        ParcelUtils.writeListener(data, listener);
        transact(data, 1);
    }

    public RemoteServiceProxy(IBinder iBinder, String identityDescription, byte b) {
        super(iBinder, identityDescription, b);
    }
}
