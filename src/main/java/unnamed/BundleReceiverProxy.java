/*
 * Binder client proxy whose sendBundle writes the given Bundle into a fresh data parcel. It then
 * hands the parcel to transactOneway with transaction code 1.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class BundleReceiverProxy extends BaseProxy implements BundleReceiver {
    public BundleReceiverProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IBundleReceiver", (byte) 7);
    }

    @Override
    public final void sendBundle(Bundle bundle) {
        Parcel parcel = obtainData();
        ParcelUtil.writeParcelable(parcel, bundle);
        transactOneway(parcel, 1);
    }
}
