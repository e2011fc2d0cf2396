/*
 * Binder proxy for a remote service, whose descriptor and kind byte are supplied by the caller.
 * The three request methods each write RequestParams and then a callback binder, and they differ
 * only in transaction code: 4 for connection, 5 for binding and 6 for disconnection. cancelRequest
 * sends a package name with code 9, and sendMessage sends a name plus a callback with code 7. No
 * method reads a reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class ServiceProxy extends BaseProxy implements RemoteService {
    public ServiceProxy(IBinder iBinder, String descriptor, byte kind) {
        super(iBinder, descriptor, kind);
    }

    @Override
    public final void requestConnection(RequestParams data, RequestCallback callback) {
        Parcel parcel = obtainParcel();
        // The params are written before the callback, the order in which the remote side reads
        // them.
        ParcelUtils.writeParcelable(parcel, data);
        ParcelUtils.writeBinderInterface(parcel, callback);
        transactAndRecycle(parcel, 4);
    }

    @Override
    public final void requestBinding(RequestParams data, RequestCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, data);
        ParcelUtils.writeBinderInterface(parcel, callback);
        transactAndRecycle(parcel, 5);
    }

    @Override
    public final void requestDisconnection(RequestParams data, RequestCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, data);
        ParcelUtils.writeBinderInterface(parcel, callback);
        transactAndRecycle(parcel, 6);
    }

    @Override
    public final void cancelRequest(String packageName) {
        Parcel parcel = obtainParcel();
        parcel.writeString(packageName);
        transactAndRecycle(parcel, 9);
    }

    @Override
    public final void sendMessage(String packageName, RequestCallback callback) {
        Parcel parcel = obtainParcel();
        // The string is written before the callback binder under code 7.
        parcel.writeString(packageName);
        ParcelUtils.writeBinderInterface(parcel, callback);
        transactAndRecycle(parcel, 7);
    }
}
