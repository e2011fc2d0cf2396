package unnamed;

/**
 * Told when the user asks to reset a forgotten password on the lock screen.
 */
public interface OnForgotPasswordListener {
    void onForgotPassword();
}
