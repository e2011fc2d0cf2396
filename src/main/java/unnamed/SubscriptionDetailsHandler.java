package unnamed;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

/**
 * Keeps the prices of the subscriptions from a details query, for the premium screen. The price
 * is that of the last pricing phase of the first offer, the one that recurs.
 */
public final class SubscriptionDetailsHandler implements ProductDetailsResponseListener {

    public final byte kind;

    public SubscriptionDetailsHandler(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
        if (billingResult.getResponseCode() != 0) {
            return;
        }
        for (ProductDetails details : productDetailsList) {
            List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            if (offers == null || offers.isEmpty()) {
                continue;
            }
            List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
            if (phases == null || phases.isEmpty()) {
                continue;
            }
            ProductDetails.PricingPhase phase = phases.get(phases.size() - 1);
            ExecutorHolder.getInstance().putPrice(details.getProductId(), phase.getFormattedPrice(),
                    phase.getPriceAmountMicros(), phase.getPriceCurrencyCode());
        }
    }
}
