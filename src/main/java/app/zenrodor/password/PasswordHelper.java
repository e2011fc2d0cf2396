/*
 * Lazily created single helper that reads and writes the stored password through Pref under one
 * key and starts the password screens. Setup passes the chosen LockMode by its constant name
 * through CursorUtils2 to PasswordActivity, while start hands the activity to ProtocolState to
 * open the lock screen.
 */
package app.zenrodor.password;

import android.app.Activity;
import android.text.TextUtils;

import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.PasswordActivity;
import app.zenrodor.util.Pref;
import unnamed.CommonUtils2;
import unnamed.CursorUtils2;
import unnamed.ProtocolState;

public class PasswordHelper {

    public static PasswordHelper sInstance;
    public boolean mRelock = true;

    public static PasswordHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PasswordHelper();
        }
        return sInstance;
    }

    /**
     * True once any non-empty value is stored; a null or empty preference means no password is
     * set.
     */
    public boolean isHasPassword() {
        String passTypePref = getPassword();
        return !TextUtils.isEmpty(passTypePref);
    }

    /**
     * Returns the stored value as written by setPassword, not the typed text, or null if nothing
     * was ever saved.
     */
    public String getPassword() {
        return Pref.getInstance().getString("prefPassword", null);
    }

    /**
     * Stores the result of CommonUtils2.md5Hex applied to the password rather than the text
     * itself.
     */
    public void setPassword(String password) {
        Pref.getInstance().setString("prefPassword", CommonUtils2.md5Hex(password));
    }

    public void setup(Activity context, LockMode type) {
        PasswordActivity.startSetupActivity(context, CursorUtils2.parseLockMode(type.name()));
    }

    /**
     * Same as the other setup, but also hands requestCode on to PasswordActivity.
     */
    public void setup(Activity context, LockMode type, int requestCode) {
        PasswordActivity.startSetupActivityWithLevel(context, CursorUtils2.parseLockMode(type.name()), requestCode);
    }

    /**
     * The context must be a BaseActivity; any other Activity makes the cast throw
     * ClassCastException.
     */
    public void start(Activity context) {
        // Opens the lock screen for the lock mode saved in the settings.
        ProtocolState.launchPasswordActivity((BaseActivity) context);
    }

}
