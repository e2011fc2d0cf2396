/*
 * Binder proxy that hands BaseProxy the given binder, a fixed interface descriptor and the byte 6.
 */
package unnamed;

import android.os.IBinder;

public final class AdLoaderBuilderCreatorProxy extends BaseProxy {
    public AdLoaderBuilderCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator", (byte) 6);
    }
}
