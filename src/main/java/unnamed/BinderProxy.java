/*
 * Client-side wrapper around a raw IBinder that sends a request Parcel and hands back the reply
 * Parcel.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class BinderProxy implements RemoteService, IInterface {
    public final IBinder binder;

    public BinderProxy(IBinder binder) {
        this.binder = binder;
    }

    /**
     * Makes a synchronous call (flags 0) and rethrows any exception the remote side wrote into the
     * reply. The request parcel is recycled in every case, so callers must not reuse it. On
     * success the caller owns the reply and must recycle it; on a RuntimeException the reply is
     * recycled before the exception propagates.
     */
    public final Parcel transact(Parcel parcel, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }
}
