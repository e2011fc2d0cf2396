// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): a signed-in account (here
// always the local stand-in account; see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleSignInAccount implements Parcelable {
    private final String id;
    private final String email;
    private final String displayName;
    private final List<Scope> grantedScopes;

    GoogleSignInAccount(String id, String email, String displayName, List<Scope> grantedScopes) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.grantedScopes = new ArrayList<>(grantedScopes);
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return displayName;
    }

    public String getFamilyName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** No server issues id tokens here. */
    public String getIdToken() {
        return null;
    }

    /** No server issues auth codes here. */
    public String getServerAuthCode() {
        return null;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }

    @NonNull
    public Set<Scope> getGrantedScopes() {
        return Collections.unmodifiableSet(new HashSet<>(grantedScopes));
    }

    @NonNull
    public Set<Scope> getRequestedScopes() {
        return getGrantedScopes();
    }

    public boolean isExpired() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GoogleSignInAccount && String.valueOf(id).equals(String.valueOf(((GoogleSignInAccount) o).id))
                && getGrantedScopes().equals(((GoogleSignInAccount) o).getGrantedScopes());
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode() * 31 + getGrantedScopes().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(email);
        dest.writeString(displayName);
        dest.writeTypedList(grantedScopes);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel source) {
            String id = source.readString();
            String email = source.readString();
            String displayName = source.readString();
            List<Scope> scopes = source.createTypedArrayList(Scope.CREATOR);
            return new GoogleSignInAccount(id, email, displayName, scopes);
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
