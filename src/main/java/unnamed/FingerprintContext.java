package unnamed;

import android.content.Context;

/**
 * The context through which BiometricManagerCompat reaches the platform's biometric and
 * fingerprint services.
 */
public final class FingerprintContext {
    public final Context context;

    public FingerprintContext(Context context) {
        this.context = context;
    }
}
