package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Whether biometric authentication can run. canAuthenticate gives 0 when it can, 11 when the
 * hardware is there but nothing is enrolled, 12 without hardware and 1 when the hardware is
 * unavailable.
 */
public final class BiometricManagerCompat {
    public static final int BIOMETRIC_SUCCESS = 0;
    public static final int BIOMETRIC_ERROR_HW_UNAVAILABLE = 1;
    public static final int BIOMETRIC_ERROR_NONE_ENROLLED = 11;
    public static final int BIOMETRIC_ERROR_NO_HARDWARE = 12;

    public final FingerprintContext fingerprintContext;

    public BiometricManagerCompat(FingerprintContext fingerprintContext) {
        this.fingerprintContext = fingerprintContext;
    }

    public final int canAuthenticate() {
        Context context = fingerprintContext.context;
        // API 29 and newer ask the platform's BiometricManager, which uses the same codes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricManager manager = context.getSystemService(BiometricManager.class);
            if (manager == null) {
                return BIOMETRIC_ERROR_HW_UNAVAILABLE;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
            }
            return manager.canAuthenticate();
        }
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        if (!fingerprintManager.isHardwareDetected()) {
            return BIOMETRIC_ERROR_NO_HARDWARE;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return BIOMETRIC_ERROR_NONE_ENROLLED;
        }
        return BIOMETRIC_SUCCESS;
    }
}
