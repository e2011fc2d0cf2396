/*
 * Wraps FingerprintManagerCompat to check for sensor hardware and enrolled fingerprints, run one
 * authentication session, and report its outcome through the Callback interface. startListening
 * stores the callback. Only when authentication is available does it create a fresh
 * CancellationSignal and register this object as the authentication callback. stopListening
 * cancels that signal. The mSelfCancelled flag is shared between these calls and the callback
 * overrides, and it keeps errors that arrive after our own cancellation from reaching the
 * callback.
 */
package app.zenrodor.fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerprintUiHelper extends FingerprintManagerCompat.AuthenticationCallback {
    public FingerprintManagerCompat mFingerprintManagerCompat;
    public CancellationSignal mCancellationSignal;
    /**
     * Set to true by stopListening when it cancels a session, and reset to false by each
     * startListening that starts one.
     */
    public boolean mSelfCancelled;
    public Callback mCallback;

    public interface Callback {
        void onAuthenticated();

        void onError();
    }

    public FingerprintUiHelper(Context context) {
        mFingerprintManagerCompat = FingerprintManagerCompat.from(context.getApplicationContext());
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        // Errors and failures delivered after stopListening are not forwarded to the callback.
        if (!mSelfCancelled) {
            mCallback.onError();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        if (!mSelfCancelled) {
            mCallback.onError();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        mCallback.onAuthenticated();
    }

    public boolean hasEnrolledFingerprints() {
        return mFingerprintManagerCompat.hasEnrolledFingerprints();
    }

    public boolean isFingerprintAuthAvailable() {
        return isFingerprintSupported() && hasEnrolledFingerprints();
    }

    public boolean isFingerprintSupported() {
        return mFingerprintManagerCompat.isHardwareDetected();
    }

    public void startListening(Callback callback) {
        mCallback = callback;
        // The callback is stored even when authentication is unavailable, but then no session
        // starts and nothing is ever reported to it.
        if (!isFingerprintAuthAvailable()) return;

        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;

        // No crypto object, no flags and no handler are passed, so results arrive on this
        // instance's overrides.
        mFingerprintManagerCompat.authenticate(null, 0, mCancellationSignal, this, null);
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            // The flag is set before cancel() so that any error raised by the cancellation is
            // ignored. Nulling the signal makes a second stopListening a no-op.
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}
