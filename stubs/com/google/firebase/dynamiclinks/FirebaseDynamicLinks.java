// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks): no link service; links are
// built locally from their parameters (DynamicLink.Builder).
package com.google.firebase.dynamiclinks;

import androidx.annotation.NonNull;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    protected FirebaseDynamicLinks() {
    }

    @NonNull
    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    @NonNull
    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
