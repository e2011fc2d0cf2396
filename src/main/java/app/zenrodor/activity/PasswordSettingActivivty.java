/*
 * Hosts the security settings fragment, but first forces initial password setup when ProtocolState
 * reports no password. onCreate decides whether setup is pending and, if so, launches an email,
 * code or pass setup screen with request code 1 and holds back onAfterViewsBound. onActivityResult
 * then either shows the settings or finishes. The pending state is saved across recreation, so a
 * restored instance does not launch setup again.
 */
package app.zenrodor.activity;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.zenrodor.R;
import app.zenrodor.callback.FragmentHostActivity;

import unnamed.MultiTypeHolder;
import unnamed.ProtocolState;
import unnamed.SecuritySettingsFragment;
import unnamed.SettingsUtil;

public class PasswordSettingActivivty extends FragmentHostActivity {
    public SecuritySettingsFragment settingsFragment;
    public boolean waitingForInitialSetup;

    /**
     * Adds FLAG_ACTIVITY_FORWARD_RESULT only when the caller itself was started for result by
     * PasswordSettingActivivty, so the new screen's result goes straight back to it.
     */
    public static void startWithCallerFlag(BaseActivity activity, final Class aClass) {
        final Intent i = new Intent(activity, aClass);
        final ComponentName callingActivity = activity.getCallingActivity();
        if (new ComponentName(activity, PasswordSettingActivivty.class).equals(callingActivity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        activity.startActivity(i);
    }

    @Override
    public final String getTitleText() {
        return hostActivity.getString(R.string.security_settings);
    }

    @Override
    public final void onAfterViewsBound() {
        // While setup is pending, the views and settings fragment are not bound; onActivityResult
        // calls this again once setup succeeds.
        if (!waitingForInitialSetup) {
            super.onAfterViewsBound();
        }
    }

    @Override
    public final Fragment createFragment() {
        this.settingsFragment = new SecuritySettingsFragment();
        return this.settingsFragment;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Request 1 is the setup screen: RESULT_OK with a password now stored binds the
            // settings, and any other outcome closes this screen. Other request codes go to the
            // settings fragment.
            if (waitingForInitialSetup && resultCode == RESULT_OK && ProtocolState.getInstance().isPasswordSet()) {
                waitingForInitialSetup = false;
                this.onAfterViewsBound();
            } else {
                this.finish();
            }
        } else if (this.settingsFragment != null) {
            this.settingsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        final ProtocolState protocolState = ProtocolState.getInstance();
        // A fresh start asks ProtocolState; a restored instance keeps the saved value, so the
        // check is not repeated while the setup screen may still be open.
        waitingForInitialSetup = savedInstanceState == null
                ? !protocolState.isPasswordSet()
                : savedInstanceState.getBoolean("waiting_for_initial_password_setup");
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            if (waitingForInitialSetup) {
                final String email = SettingsUtil.instance.getEmail();
                // With neither a saved access code nor an email, setup begins at the email screen;
                // otherwise "key_pref_is_access_code" picks the pass screen over the code screen.
                if (TextUtils.isEmpty(SetupCodeActivity.getSavedAccessCode())
                        && TextUtils.isEmpty(email)) {
                    final Intent intent = new Intent(this, SetupEmailActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Class start = SetupCodeActivity.class;
                    if (MultiTypeHolder.altInstance.getBooleanPref("key_pref_is_access_code", false)) {
                        start = SetupPassActivity.class;
                    }
                    startActivityForResult(new Intent(this, start), 1);
                }
            } else {
                // Set only when a password already exists; PasswordActivity clears this same flag
                // when it finishes with RESULT_OK.
                protocolState.flag = true;
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("waiting_for_initial_password_setup", waitingForInitialSetup);
    }
}
