/*
 * Builds a password from a fixed prefix plus the first six characters of the stored email, padding
 * short emails with digits. With no stored email it returns null.
 */
package app.zenrodor.util;

import android.content.Context;
import android.text.TextUtils;

import app.zenrodor.helper.SettingHelper;

public class AppUtils {

    public static String getPassword(Context context) {
        String email = SettingHelper.getInstance().getEmail();
        if (TextUtils.isEmpty(email)) {
            return null;
        }

        String emailMinus;
        if(email.length() > 6) {
            emailMinus = email.substring(0, 6);
        } else {
            // For example "ab@c" becomes "ab@c123456789", cut to "ab@c12".
            emailMinus = (email + "123456789").substring(0, 6);
        }

        return "PASSWORD_PREFIX_PLACEHOLDER" + emailMinus;
    }

    public static String getPasswordForEmail() {
        return "PASSWORD_FOR_EMAIL_PLACEHOLDER";
    }
}
