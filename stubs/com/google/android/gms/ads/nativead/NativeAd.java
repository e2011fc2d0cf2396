// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a native ad. None is ever loaded here.
package com.google.android.gms.ads.nativead;

import androidx.annotation.NonNull;

public abstract class NativeAd {
    /** Told when a native ad has loaded (never, here). */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(@NonNull NativeAd nativeAd);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract void destroy();
}
