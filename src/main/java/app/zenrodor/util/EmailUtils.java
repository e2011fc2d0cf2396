/*
 * Keeps one shared instance that caches the email read from SettingsUtil, created on the first
 * getInstance call.
 */
package app.zenrodor.util;

import android.content.Context;
import android.text.TextUtils;

import unnamed.SettingsUtil;

public class EmailUtils {
    public static EmailUtils sInstance;

    public final Context mContext;
    public String mEmail;

    public EmailUtils(Context context) {
        mContext = context;
        mEmail = SettingsUtil.getEmail();
    }

    public static EmailUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmailUtils(context);
        }
        return sInstance;
    }

    public String getEmail() {
        // A null or empty cached value is read again from settings, so an email saved after the
        // instance was created is still picked up.
        if (TextUtils.isEmpty(mEmail)) {
            mEmail = SettingsUtil.getEmail();
        }
        return mEmail;
    }
}
