package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stub for a Binder IPC interface.
 */
public abstract class BinderStub extends Binder implements IInterface {

    /**
     * Attaches this binder to the given interface descriptor.
     *
     * @param descriptor the interface descriptor string
     */
    public BinderStub(final String descriptor) {
        // queryLocalInterface with this descriptor then returns this object in-process.
        this.attachInterface(this, descriptor);
    }

    /**
     * Returns this instance as an IBinder.
     */
    @Override public IBinder asBinder() {
        return this;
    }

    /**
     * Handles transactions dispatched by the binder.
     */
    @Override
    public boolean onTransact(
            final int code,
            final Parcel data,
            final Parcel reply,
            final int flags)
            throws RemoteException {
        // 16777215 is IBinder.LAST_CALL_TRANSACTION. Higher codes are system transactions tried on
        // Binder first, and unhandled ones still reach handleTransaction without a descriptor
        // check.
        if(code > 16777215) {
            if(super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException when the caller's descriptor differs, so only matching
            // callers reach handleTransaction.
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        return this.handleTransaction(code, data, reply);
    }

    /**
     * Handles a specific binder transaction.
     *
     * @param code transaction code
     * @param data incoming parcel data
     * @param reply outgoing parcel data
     * @return true if the transaction was handled
     */
    public abstract boolean
    handleTransaction(final int code,
                      final Parcel data,
                      final Parcel reply);
}
