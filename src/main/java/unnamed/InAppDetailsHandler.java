/*
 * Reads the result of a product details query and stores the formatted price, micros amount and
 * currency code of each one-time offer in the shared ExecutorHolder instance, keyed by product id.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

/**
 * Keeps the prices of the one-time products from a details query, for the premium screen.
 */
public final class InAppDetailsHandler implements ProductDetailsResponseListener {

    public final byte kind;

    public InAppDetailsHandler(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
        // Code 0 is BillingResponseCode.OK; on any other code the stored prices are left as they
        // are.
        if (billingResult.getResponseCode() != 0) {
            return;
        }
        for (ProductDetails details : productDetailsList) {
            ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
            // Products without a one-time offer, such as subscriptions, are skipped. The micros
            // amount is the price times 1,000,000, so 1.99 arrives as 1990000.
            if (offer != null) {
                ExecutorHolder.getInstance().putPrice(details.getProductId(), offer.getFormattedPrice(),
                        offer.getPriceAmountMicros(), offer.getPriceCurrencyCode());
            }
        }
    }
}
