// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): no Google account service
// here. Signing in (the sign-in intent, or a silent sign-in after one) signs in one local account,
// with the scopes asked for: its email is the system property "google.signin.email", else
// local.user@example.com. The account is kept in the app's preferences until signOut/revokeAccess.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class GoogleSignIn {
    /** The system property that sets the local account's email. */
    public static final String EMAIL_PROPERTY = "google.signin.email";
    public static final String DEFAULT_EMAIL = "local.user@example.com";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static final String EXTRA_STATUS = "googleSignInStatus";
    static final String EXTRA_SCOPES = "googleSignInScopes";
    private static final String PREFS = "com.google.android.gms.signin.standin";

    private GoogleSignIn() {
    }

    @NonNull
    public static GoogleSignInClient getClient(@NonNull Context context, @NonNull GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    @NonNull
    public static GoogleSignInClient getClient(@NonNull Activity activity, @NonNull GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The signed-in local account, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(@NonNull Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String email = prefs.getString("email", null);
        if (email == null) {
            return null;
        }
        List<Scope> scopes = new ArrayList<>();
        for (String scope : TextUtils.split(prefs.getString("scopes", ""), " ")) {
            if (!scope.isEmpty()) {
                scopes.add(new Scope(scope));
            }
        }
        return account(email, scopes);
    }

    /** The result of the sign-in intent: the account, or an ApiException with the status. */
    @NonNull
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
        GoogleSignInAccount account = data.getParcelableExtra(EXTRA_ACCOUNT);
        if (account != null) {
            return Tasks.forResult(account);
        }
        Status status = data.getParcelableExtra(EXTRA_STATUS);
        return Tasks.forException(new ApiException(status != null ? status : Status.RESULT_INTERNAL_ERROR));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, @NonNull Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    /**
     * Stand-in only (no such call in the real API): signs the local account in with the scopes it
     * had and those asked for now, as the sign-in screen does.
     */
    public static GoogleSignInAccount signInLocalAccount(Context context, List<Scope> requested) {
        Set<Scope> scopes = new LinkedHashSet<>();
        GoogleSignInAccount last = getLastSignedInAccount(context);
        if (last != null) {
            scopes.addAll(last.getGrantedScopes());
        }
        scopes.addAll(requested);
        String email = System.getProperty(EMAIL_PROPERTY);
        if (TextUtils.isEmpty(email)) {
            email = DEFAULT_EMAIL;
        }
        List<String> uris = new ArrayList<>();
        for (Scope scope : scopes) {
            uris.add(scope.getScopeUri());
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("email", email).putString("scopes", TextUtils.join(" ", uris)).commit();
        return account(email, new ArrayList<>(scopes));
    }

    static void signOutLocally(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The local account for an email: its id is a number made from the email. */
    private static GoogleSignInAccount account(String email, List<Scope> scopes) {
        String id;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(email.getBytes(StandardCharsets.UTF_8));
            long value = 0;
            for (int i = 0; i < 8; i++) {
                value = (value << 8) | (digest[i] & 0xff);
            }
            id = Long.toUnsignedString(value);
        } catch (Exception e) {
            id = String.valueOf(email.hashCode() & 0x7fffffff);
        }
        int at = email.indexOf('@');
        return new GoogleSignInAccount(id, email, at > 0 ? email.substring(0, at) : email, scopes);
    }
}
