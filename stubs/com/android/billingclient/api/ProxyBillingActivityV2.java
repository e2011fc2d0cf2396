// Stand-in for the Play Billing client's ProxyBillingActivityV2 (com.android.billingclient.api): the
// screen that would hand over to the store. There is no store here: it finishes at once, cancelled.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivityV2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
