/*
 * Turns a product-details reply into a purchase. The first returned product goes into flow params,
 * which get its first offer token unless it is an in-app product, and the flow is launched on the
 * manager's activity.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * Receives the details of the product the user chose and starts the purchase flow for it. A
 * subscription is bought with the token of its first offer.
 */
public final class ProductQueryCallback implements ProductDetailsResponseListener {

    /**
     * Set by the caller before the query is sent; none of them is checked for null here.
     */
    public PurchaseManager manager;
    public String productType;
    public BillingClient connection;

    @Override
    public final void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
        // Code 0 is the OK response; a failure or an empty list launches nothing.
        if (billingResult.getResponseCode() != 0 || productDetailsList.isEmpty()) {
            return;
        }
        ProductDetails details = productDetailsList.get(0);
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);
        // Any type other than "inapp", null included, is handled as a subscription, and a
        // subscription can't be bought without an offer token.
        if (!"inapp".equals(productType)) {
            List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            if (offers == null || offers.isEmpty()) {
                return;
            }
            params.setOfferToken(offers.get(0).getOfferToken());
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build()))
                .build();
        connection.launchBillingFlow(manager.activity, flowParams);
    }
}
