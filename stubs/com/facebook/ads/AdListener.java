// Stand-in for Facebook Audience Network (com.facebook.ads): the events of an ad; here only onError (no fill) ever comes.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
