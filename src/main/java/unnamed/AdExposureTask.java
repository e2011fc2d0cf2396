/*
 * Reports the start or the end of an ad unit's exposure to the exposure listener of the owning
 * AdContext. The event type is fixed at construction. notifyExposure passes the stored ad unit id
 * and the inherited elapsedRealtime value to the listener.
 */
package unnamed;

import java.util.Objects;

public final class AdExposureTask extends ExposureTaskBase {
    public final byte eventType;
    public final String adUnitId;
    public final AdContext owner;

    public AdExposureTask(AdContext adContext, String adUnitId, byte eventType) {
        super(adContext, true);
        this.eventType = eventType;
        // Both branches do the same work: store the id and require a non-null context, so a null
        // adContext fails here whatever the event type.
        switch (eventType) {
            case 1:
                this.adUnitId = adUnitId;
                this.owner = Objects.requireNonNull(adContext);
                break;
            default:
                this.adUnitId = adUnitId;
                this.owner = Objects.requireNonNull(adContext);
                break;
        }
    }

    @Override
    public final void notifyExposure() {
        // Type 0 begins the exposure; type 1 and every other value end it.
        switch (eventType) {
            case 0:
                AdExposureListener adExposureListener = owner.exposureListener;
                // The listener is read from the owner at call time, not at construction, so it
                // must be set before this runs.
                Checks.checkNotNull(adExposureListener);
                adExposureListener.beginAdUnitExposure(adUnitId, elapsedRealtime);
                break;
            default:
                AdExposureListener adExposureListener2 = owner.exposureListener;
                Checks.checkNotNull(adExposureListener2);
                adExposureListener2.endAdUnitExposure(adUnitId, elapsedRealtime);
                break;
        }
    }
}
