package app.zenrodor.password;

import android.app.Activity;
import android.text.TextUtils;

import app.zenrodor.activity.PasswordActivity;
import app.zenrodor.helper.SettingHelper;
import app.zenrodor.util.Pref;

public class PasswordHelper {

    public static PasswordHelper sInstance;
    public boolean mRelock = true;

    public static PasswordHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PasswordHelper();
        }
        return sInstance;
    }

    public boolean isHasPassword() {
        String passTypePref = getPassword();
        return !TextUtils.isEmpty(passTypePref);
    }

    public String getPassword() {
        return Pref.getInstance().getString("prefPassword", null);
    }

    public void setPassword(String password) {
        Pref.getInstance().setString("prefPassword", Md5.md5(password));
    }

    public void setup(Activity context, LockMode type) {
        PasswordActivity.setup(context, type);
    }

    public void setup(Activity context, LockMode type, int requestCode) {
        PasswordActivity.setup(context, type, requestCode);
    }

    public void start(Activity context) {
        LockMode passwordType = SettingHelper.getInstance().getLockMode();
        PasswordActivity.start(context, passwordType);
    }

}
