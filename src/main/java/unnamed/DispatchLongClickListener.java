package unnamed;

import android.view.View;

import app.zenrodor.password.CalculatorLockView;

/**
 * Long-click handlers. Kind 1 is the calculator lock's clear key: holding it asks the lock screen
 * to reset a forgotten password.
 */
public final class DispatchLongClickListener implements View.OnLongClickListener {
    public final Object target;
    public final byte kind;

    public DispatchLongClickListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 1: {
                CalculatorLockView lockView = (CalculatorLockView) target;
                if (lockView.forgotPasswordListener == null) return false;
                lockView.forgotPasswordListener.onForgotPassword();
                return true;
            }
            default:
                return false;
        }
    }
}
