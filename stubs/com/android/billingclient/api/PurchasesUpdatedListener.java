// Stand-in for the Play Billing client (com.android.billingclient.api): told the outcome of a purchase flow.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases);
}
