// Stand-in for Google Sign-In's sign-in screen (com.google.android.gms.auth.api.signin.internal):
// shows nothing; it signs the local account in with the scopes of the intent and returns it as its
// result. (The app's manifest must declare it for a run to start it.)
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Scope> scopes = new ArrayList<>();
        ArrayList<String> uris = getIntent().getStringArrayListExtra("googleSignInScopes");
        if (uris != null) {
            for (String uri : uris) {
                scopes.add(new Scope(uri));
            }
        }
        GoogleSignInAccount account = GoogleSignIn.signInLocalAccount(this, scopes);
        setResult(RESULT_OK, new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        finish();
    }
}
