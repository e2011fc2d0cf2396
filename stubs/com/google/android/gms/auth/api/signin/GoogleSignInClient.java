// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): signs the local account
// (see GoogleSignIn) in and out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    @NonNull
    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    /**
     * Starts SignInHubActivity (to be started for a result), which signs the local account in and
     * returns it; GoogleSignIn.getSignedInAccountFromIntent reads the result.
     */
    @NonNull
    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.getScopes()) {
            scopes.add(scope.getScopeUri());
        }
        return new Intent(context, SignInHubActivity.class)
                .setAction("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES, scopes);
    }

    /** The signed-in account when it holds the asked scopes, else SIGN_IN_REQUIRED. */
    @NonNull
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (GoogleSignIn.hasPermissions(account, options.getScopeArray())) {
            return Tasks.forResult(account);
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    @NonNull
    public Task<Void> signOut() {
        GoogleSignIn.signOutLocally(context);
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> revokeAccess() {
        GoogleSignIn.signOutLocally(context);
        return Tasks.forResult(null);
    }
}
