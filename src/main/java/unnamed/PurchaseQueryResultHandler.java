/*
 * Forwards a purchase query reply to PremiumVerificationWorker with the manager's activity, the
 * queried type and the refresh flag; a failed query forwards nothing.
 */
package unnamed;

import androidx.annotation.NonNull;

import app.zenrodor.billing.PremiumVerificationWorker;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Receives the purchases the user owns of one product type and sends them to verification, which
 * updates the stored purchase state.
 */
public final class PurchaseQueryResultHandler implements PurchasesResponseListener {

    public final PurchaseManager manager;
    public final String skuType;
    public final boolean refreshPurchases;

    public PurchaseQueryResultHandler(PurchaseManager manager, String skuType, boolean refreshPurchases) {
        this.manager = manager;
        this.skuType = skuType;
        this.refreshPurchases = refreshPurchases;
    }

    @Override
    public final void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        // Only code 0, the OK response, goes on, so this handler does nothing after a failed
        // query.
        if (billingResult.getResponseCode() != 0) {
            return;
        }
        // An empty list is still submitted, so verification also runs when nothing is owned.
        PremiumVerificationWorker.submitVerification(manager.activity, (List) purchases, skuType, refreshPurchases);
    }
}
