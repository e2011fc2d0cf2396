// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): what a sign-in asks for:
// the scopes and, optionally, an account name.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Unlike the library's GoogleSignInOptions, this class does not override equals or hashCode, so
 * two options built with the same scopes and account are not equal here.
 */
public class GoogleSignInOptions {
    public static final Scope SCOPE_PROFILE = new Scope("profile");
    public static final Scope SCOPE_EMAIL = new Scope("email");
    public static final Scope SCOPE_OPEN_ID = new Scope("openid");
    /** The user's id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().requestProfile().build();

    private final ArrayList<Scope> scopes;
    private final Account account;
    private final boolean idTokenRequested;
    private final String serverClientId;

    private GoogleSignInOptions(ArrayList<Scope> scopes, Account account, boolean idTokenRequested, String serverClientId) {
        this.scopes = scopes;
        this.account = account;
        this.idTokenRequested = idTokenRequested;
        this.serverClientId = serverClientId;
    }

    @NonNull
    public ArrayList<Scope> getScopes() {
        return new ArrayList<>(scopes);
    }

    @NonNull
    public Scope[] getScopeArray() {
        return scopes.toArray(new Scope[0]);
    }

    public Account getAccount() {
        return account;
    }

    public boolean isIdTokenRequested() {
        return idTokenRequested;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private final Set<Scope> scopes = new LinkedHashSet<>();
        private Account account;
        private boolean idTokenRequested;
        private String serverClientId;

        public Builder() {
        }

        public Builder(@NonNull GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            account = options.account;
            idTokenRequested = options.idTokenRequested;
            serverClientId = options.serverClientId;
        }

        @NonNull
        public Builder requestId() {
            scopes.add(SCOPE_OPEN_ID);
            return this;
        }

        @NonNull
        public Builder requestEmail() {
            scopes.add(SCOPE_EMAIL);
            return this;
        }

        @NonNull
        public Builder requestProfile() {
            scopes.add(SCOPE_PROFILE);
            return this;
        }

        @NonNull
        public Builder requestScopes(@NonNull Scope scope, @NonNull Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        @NonNull
        public Builder requestIdToken(@NonNull String serverClientId) {
            this.idTokenRequested = true;
            // A second call with a different server client id silently replaces the first here,
            // whereas the library throws IllegalArgumentException for two different server client
            // ids.
            this.serverClientId = serverClientId;
            return this;
        }

        @NonNull
        public Builder setAccountName(@NonNull String accountName) {
            this.account = new Account(accountName, "com.google");
            return this;
        }

        @NonNull
        public GoogleSignInOptions build() {
            if (idTokenRequested) {
                scopes.add(SCOPE_OPEN_ID);
            }
            return new GoogleSignInOptions(new ArrayList<>(scopes), account, idTokenRequested, serverClientId);
        }
    }
}
