/*
 * Dispatches a forgot-password callback by kind. The only branch casts target to PasswordActivity
 * and uses BaseActivity.launch to open ResetPasswordActivity.
 */
package unnamed;

import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.PasswordActivity;
import app.zenrodor.activity.ResetPasswordActivity;

/**
 * Forgot-password requests. Kind 14 belongs to the calculator lock of PasswordActivity and opens
 * ResetPasswordActivity.
 */
public final class ForgotPasswordListener implements OnForgotPasswordListener {
    public final byte kind;
    public final Object target;

    public ForgotPasswordListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onForgotPassword() {
        switch (kind) {
            // Every kind reaches this branch, so target must be a PasswordActivity or the cast
            // throws ClassCastException.
            default:
                BaseActivity.launch((PasswordActivity) target, ResetPasswordActivity.class);
                return;
        }
    }
}
