/*
 * Stands in for an ad service when Google Play services is missing or outdated. Every setter is a
 * no-op, and every getter returns an empty, false, zero or null value. Both load entry points log
 * the same error and post a ShowErrorTask to the UI handler. As a result, the caller's callback
 * learns of the failure later on that handler's thread, not inside the load call.
 */
package unnamed;

import android.os.Bundle;

public final class LightweightAdsStub extends AdsServiceBase {
    @Override
    public final void setLongValue(long j) {
    }

    @Override
    public final void setAdEvent(AdEvent adEvent) {
    }

    @Override
    public final void loadAd(AdContext adContext, AdCallback adCallback) {
        AdLog.error("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // Posting defers the callback until after loadAd has returned, so callers never see it
        // re-entrantly.
        UiHandlerHolder.handler.post(new ShowErrorTask(adCallback, (byte) 14));
    }

    @Override
    public final void setEnabled(boolean z) {
    }

    @Override
    public final void setAdListener(AdListenerProxy adListener) {
    }

    @Override
    public final void setAppEventListener(AppEventListenerProxy appEventListener) {
    }

    @Override
    public final void setAdError(AdErrorProxy adError) {
    }

    @Override
    public final Bundle getBundle() {
        // A fresh Bundle is built on each call, so changes made by one caller never reach another.
        return new Bundle();
    }

    @Override
    public final boolean isLoaded() {
        // Nothing is ever loaded, so this is constant.
        return false;
    }

    @Override
    public final AdResponse getAdResponse() {
        return null;
    }

    @Override
    public final VideoControllerProxy getVideoController() {
        return null;
    }

    @Override
    public final String getLabel() {
        return "";
    }

    @Override
    public final String getResponseId() {
        return null;
    }

    @Override
    public final void loadAdRequest(AdContext adContext, AdCallback adCallback) {
        AdLog.error("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // This follows the same failure path as loadAd.
        UiHandlerHolder.handler.post(new ShowErrorTask(adCallback, (byte) 14));
    }

    @Override
    public final void setAdConfig(AdConfig adConfig) {
    }

    @Override
    public final long getTimestamp() {
        return 0L;
    }

    @Override
    public final void setErrorContext(ErrorContext errorContext) {
    }

    @Override
    public final void updateErrorContext(ErrorContext errorContext, boolean z) {
    }
}
