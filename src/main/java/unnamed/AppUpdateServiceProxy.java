/*
 * Client-side Binder proxy that packs app update requests into a Parcel and sends them to a remote
 * service named by its interface token. Both requests write the same layout: token, name string,
 * the int 1 as the non-null marker before the bundle, the bundle, then the callback binder. They
 * transact with IBinder.FLAG_ONEWAY (1) and a null reply parcel, so the call returns without
 * waiting for a result. The result comes back later through the callback.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class AppUpdateServiceProxy implements AppUpdateServiceApi, IInterface {
    public final IBinder binder;

    public AppUpdateServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void requestUpdateInfo(String name, Bundle bundle, UpdateInfoCallback callback) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken("com.google.android.play.core.appupdate.protocol.IAppUpdateService");
        parcel.writeString(name);
        int flags = ParcelHelper.flags;
        parcel.writeInt(1);
        bundle.writeToParcel(parcel, 0);
        parcel.writeStrongBinder(callback);
        try {
            // Transaction code 3 selects the update-info call on the remote side. The parcel is
            // recycled in finally even if transact throws.
            this.binder.transact(3, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public final void requestInAppUpdate(String name, Bundle bundle, InAppUpdateCallback callback) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken("com.google.android.play.core.appupdate.protocol.IAppUpdateService");
        parcel.writeString(name);
        int flags = ParcelHelper.flags;
        parcel.writeInt(1);
        bundle.writeToParcel(parcel, 0);
        parcel.writeStrongBinder(callback);
        try {
            // Same layout as requestUpdateInfo, but transaction code 2.
            this.binder.transact(2, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }
}
