package unnamed;

import app.zenrodor.password.OnPassListener;

/**
 * Results of the lock screen's biometric prompt. A success unlocks through the helper's
 * OnPassListener unless the helper was cancelled meanwhile.
 */
public final class AuthCallback {
    public final ChangeSet helper;

    public AuthCallback(ChangeSet helper) {
        this.helper = helper;
    }

    public final void onAuthenticationSucceeded() {
        if (!helper.cancelled) {
            ((OnPassListener) helper.callback).onCorrectPass();
        }
    }

    /**
     * The prompt has closed; the password entry stays on screen.
     */
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        helper.prompt = null;
    }
}
