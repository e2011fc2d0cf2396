// Stand-in for Google Mobile Ads (com.google.android.gms.ads): there is no ad service here; initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

import androidx.annotation.NonNull;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(@NonNull Context context) {
    }
}
