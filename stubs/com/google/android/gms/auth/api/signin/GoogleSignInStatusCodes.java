// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the sign-in status codes.
package com.google.android.gms.auth.api.signin;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GoogleSignInStatusCodes extends CommonStatusCodes {
    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;
    public static final int SIGN_IN_CURRENTLY_IN_PROGRESS = 12502;

    private GoogleSignInStatusCodes() {
    }

    @NonNull
    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SIGN_IN_FAILED: return "A non-recoverable sign in failure occurred";
            case SIGN_IN_CANCELLED: return "Sign in action cancelled";
            case SIGN_IN_CURRENTLY_IN_PROGRESS: return "Sign-in in progress";
            default: return CommonStatusCodes.getStatusCodeString(statusCode);
        }
    }
}
