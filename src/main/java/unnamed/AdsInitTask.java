/*
 * Runs Audience Network SDK start-up on whichever thread executes it. It first registers activity
 * lifecycle callbacks. It then tries up to three times to build a DynamicLoader while holding the
 * DynamicLoaderFactory class lock. Either the loader or the last failure goes to doCallInitialize,
 * together with the settings bundle and the listener. Finally it clears the factory's
 * sInitializing flag.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.internal.dynamicloading.DexLoadErrorReporter;
import com.facebook.ads.internal.dynamicloading.DynamicLoader;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.facebook.ads.internal.settings.MultithreadedBundleWrapper;
import com.facebook.ads.internal.util.common.ANActivityLifecycleCallbacksListener;

public final class AdsInitTask implements Runnable {
    public final MultithreadedBundleWrapper bundle;
    public final Context context;
    public final AudienceNetworkAds.InitListener initListener;
    public final boolean silent;

    public AdsInitTask(Context context, MultithreadedBundleWrapper bundle, AudienceNetworkAds.InitListener initListener, boolean silent) {
        this.context = context;
        this.silent = silent;
        this.bundle = bundle;
        this.initListener = initListener;
    }

    @Override
    public final void run() {
        ANActivityLifecycleCallbacksListener.registerActivityCallbacks(this.context);
        DynamicLoader loader = null;
        Throwable error = null;
        // Holding the factory's class monitor keeps loader creation from overlapping with other
        // code that synchronizes on DynamicLoaderFactory.
        synchronized (DynamicLoaderFactory.class) {
            int i = 0;
            while (true) {
                if (i >= 3) {
                    break;
                }
                try {
                    loader = DynamicLoaderFactory.doMakeLoader(this.context, false);
                    break;
                } catch (Throwable loadError) {
                    // Only the third failure is reported and, unless silent, switches the factory
                    // to fallback mode. The first two failures each sleep 200 ms, so a full
                    // failure waits about 400 ms before giving up.
                    if (i == 2) {
                        if (!this.silent) {
                            DexLoadErrorReporter.reportDexLoadingIssue(
                                    this.context,
                                    DynamicLoaderFactory.createErrorMessage(loadError),
                                    0.1);
                            DynamicLoaderFactory.setFallbackMode(true);
                        }
                        error = loadError;
                    } else {
                        SystemClock.sleep(200L);
                    }
                    i++;
                }
            }
        }
        // Runs outside the lock. Exactly one of loader and error is non-null here: a success
        // leaves error null, and three failures leave loader null.
        DynamicLoaderFactory.doCallInitialize(
                this.context,
                loader,
                error,
                this.silent,
                this.bundle,
                this.initListener);
        DynamicLoaderFactory.sInitializing.set(false);
    }
}
