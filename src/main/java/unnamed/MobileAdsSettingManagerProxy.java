/*
 * Binds a BaseProxy to the given binder using the mobile ads setting manager creator descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class MobileAdsSettingManagerProxy extends BaseProxy
{
    public MobileAdsSettingManagerProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.ads.internal.client.IMobileAdsSettingManagerCreator", (byte)6);
    }
}
