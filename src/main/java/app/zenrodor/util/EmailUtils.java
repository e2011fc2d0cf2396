package app.zenrodor.util;

import android.content.Context;
import android.text.TextUtils;

import app.zenrodor.encrypt.CryptoUtils;

public class EmailUtils {
    public static EmailUtils sInstance;

    public final Context mContext;
    public String mEmail;

    public EmailUtils(Context context) {
        mContext = context;
        mEmail = CryptoUtils.getEmail(mContext);
    }

    /**
     * The context passed on the first call is kept for all later calls.
     */
    public static EmailUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmailUtils(context);
        }
        return sInstance;
    }

    public String getEmail() {
        // An empty email is fetched again on each call, so a value stored after construction is
        // still picked up.
        if (TextUtils.isEmpty(mEmail)) {
            mEmail = CryptoUtils.getEmail(mContext);
        }
        return mEmail;
    }
}
