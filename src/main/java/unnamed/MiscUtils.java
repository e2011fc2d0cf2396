package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's attestation of "omid-native" requests, a host service: no
 * attestation mechanism is available here, so every request fails and its caller logs it.
 */
public final class MiscUtils {

    private MiscUtils() {
    }

    public static void attest(Context context, String mechanism, AttestationParams params) {
        throw new UnsupportedOperationException("Attestation mechanism unavailable: " + mechanism);
    }
}
