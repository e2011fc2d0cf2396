/*
 * Relays analytics events chosen by kind. Kind 0 forwards only names registered with an
 * EventInterceptor, renamed through ManifestResolver, to that interceptor's parent as message 2.
 * Every other kind forwards events that have an origin and a non-reserved name to a
 * ProgressCallback's interceptor as message 3.
 */
package app.analytics;

import app.events.EventInterceptor;

import app.dispatch.ManifestResolver;
import app.dispatch.DispatchListener;

import app.callbacks.ProgressCallback;

import android.os.Bundle;

import java.util.HashSet;

import app.collect.EventNameSet;

public final class AnalyticsEventListener implements DispatchListener {
    public final int kind;
    public final Object target;

    public AnalyticsEventListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onEvent(long timestampMillis, Bundle params, String origin, String name) {
        // Every kind other than 0 takes the default branch, so target must be an EventInterceptor
        // for kind 0 and a ProgressCallback otherwise, or the cast fails.
        switch (this.kind) {
            case 0:
                EventInterceptor eventInterceptor = (EventInterceptor) this.target;
                if (((HashSet) eventInterceptor.registeredEvents).contains(name)) {
                    Bundle data = new Bundle();
                    EventNameSet reserved = ActivityNavListener.reservedEvents;
                    // When translate returns null the name has no mapping, and the registered name
                    // is sent unchanged.
                    String mapped = ManifestResolver.translate(name, ManifestResolver.sourceNames, ManifestResolver.targetNames);
                    if (mapped != null) {
                        name = mapped;
                    }
                    data.putString("events", name);
                    ((EventInterceptor) eventInterceptor.parent).dispatch(2, data);
                    return;
                }
                return;
            default:
                ProgressCallback progressCallback = (ProgressCallback) this.target;
                // Events with a null origin or a reserved name are dropped without any dispatch.
                if (origin != null && !ActivityNavListener.reservedEvents.contains(name)) {
                    Bundle payload = new Bundle();
                    payload.putString("name", name);
                    payload.putLong("timestampInMillis", timestampMillis);
                    payload.putBundle("params", params);
                    ((EventInterceptor) progressCallback.interceptor).dispatch(3, payload);
                    return;
                }
                return;
        }
    }
}
