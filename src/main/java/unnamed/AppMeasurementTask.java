/*
 * Runs one measurement action on an AdContext's exposure listener, picked by a kind byte and a
 * payload that are both fixed at construction. Kind 0 sets a conditional user property from a
 * Bundle. Kind 1 uploads batches through a BatchUploadCallback, and kind 2 logs a lost-data health
 * event for a Throwable. Any other kind registers a MeasurementEventListener. execute reads the
 * listener from the owner only when it runs, not when the task is built.
 */
package unnamed;

import android.os.Bundle;

import java.util.Objects;

public final class AppMeasurementTask extends ExposureTaskBase {

    /**
     * Chooses the branch in execute, and the payload must match it: for example, kind 1 with a
     * payload that is not a BatchUploadListener fails with ClassCastException at the cast.
     */
    public final byte kind;
    public final AdContext owner;
    public final Object payload;

    public AppMeasurementTask(AdContext adContext, Bundle conditionalUserProperties) {
        super(adContext, true);
        this.kind = (byte) 0;
        this.payload = conditionalUserProperties;
        Objects.requireNonNull(adContext);
        this.owner = adContext;
    }

    @Override
    public final void execute() {
        byte b = this.kind;
        Object obj = this.payload;
        switch (b) {
            case 0:
                AdExposureListener exposureListener = this.owner.exposureListener;
                Checks.checkNotNull(exposureListener);
                exposureListener.setConditionalUserProperty((Bundle) obj, this.timestamp);
                return;
            case 1:
                AdExposureListener exposureListener2 = this.owner.exposureListener;
                Checks.checkNotNull(exposureListener2);
                exposureListener2.retrieveAndUploadBatches(new BatchUploadCallback(this, (BatchUploadListener) obj));
                return;
            case 2:
                AdExposureListener exposureListener3 = this.owner.exposureListener;
                Checks.checkNotNull(exposureListener3);
                Throwable th = (Throwable) obj;
                // Logs at level 5 with the throwable wrapped as the first context argument and two
                // holders around null; the payload must be a Throwable here.
                exposureListener3.logHealthData(5, "Error with data collection. Data lost.", new ContextHolder(th), new ContextHolder(null), new ContextHolder(null));
                return;
            default:
                AdExposureListener exposureListener4 = this.owner.exposureListener;
                Checks.checkNotNull(exposureListener4);
                exposureListener4.registerOnMeasurementEventListener((MeasurementEventListener) obj);
                return;
        }
    }

    /**
     * General form where the caller picks kind and payload; like the Bundle constructor it passes
     * true to the base.
     */
    public AppMeasurementTask(AdContext adContext, Object throwable, byte b) {
        super(adContext, true);
        this.kind = b;
        this.payload = throwable;
        this.owner = adContext;
    }

    /**
     * Only constructor that passes false to the base; it fixes kind 2, so the task always logs the
     * throwable.
     */
    public AppMeasurementTask(AdContext adContext, Throwable th) {
        super(adContext, false);
        this.kind = (byte) 2;
        this.payload = th;
        this.owner = adContext;
    }
}
