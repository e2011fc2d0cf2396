// Stand-in for Google Play services auth (com.google.android.gms.auth): a token request that needs
// the user to act first; getIntent() starts that (here: the stand-in sign-in screen).
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
