// Stand-in for the Play Billing client (com.android.billingclient.api): there is no store here. The
// client connects at once; product queries describe every product asked for, with a fixed test
// price; every purchase query and purchase flow answers as unpaid (no purchases; a flow ends as
// cancelled by the user). Only a test's own call to markPurchasedForTesting makes a product owned.
// Callbacks run on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;

        private BillingResponseCode() {
        }
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";
        public static final String PRODUCT_DETAILS = "fff";

        private FeatureType() {
        }
    }

    /** Owned purchases by purchase token; filled only by markPurchasedForTesting. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static final Map<String, String> OWNED_TYPES = new LinkedHashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int connectionState = ConnectionState.DISCONNECTED;

    BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    /**
     * For tests only: makes the user own productId (of BillingClient.ProductType productType), as
     * if it had been bought; purchase queries then return it. Returns the purchase's token.
     */
    public static String markPurchasedForTesting(@NonNull String productType, @NonNull String productId) {
        String token = "test-token-" + UUID.randomUUID();
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.TEST-" + Math.abs(token.hashCode()));
            json.put("productId", productId);
            json.put("productIds", new JSONArray(Collections.singletonList(productId)));
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("quantity", 1);
            json.put("acknowledged", false);
            json.put("autoRenewing", ProductType.SUBS.equals(productType));
            synchronized (OWNED) {
                OWNED.put(token, new Purchase(json.toString(), ""));
                OWNED_TYPES.put(token, productType);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return token;
    }

    /** For tests only: the user owns nothing again. */
    public static void clearPurchasesForTesting() {
        synchronized (OWNED) {
            OWNED.clear();
            OWNED_TYPES.clear();
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    // ---- connection ----

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(@NonNull final BillingClientStateListener stateListener) {
        if (connectionState == ConnectionState.CLOSED) {
            post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client is already closed and cannot be reused.")));
            return;
        }
        // The state becomes CONNECTED at once, so isReady is true as soon as startConnection
        // returns, before the setup callback runs. Play Billing stays CONNECTING until its store
        // service has connected.
        connectionState = ConnectionState.CONNECTED;
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    @NonNull
    public BillingResult isFeatureSupported(@NonNull String feature) {
        // Once connected, every feature name counts as supported in this stub. Play Billing
        // answers FEATURE_NOT_SUPPORTED for features that the device's store lacks.
        return isReady() ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    // ---- queries ----

    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
                                         @NonNull final ProductDetailsResponseListener responseListener) {
        if (!isReady()) {
            post(() -> responseListener.onProductDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>()));
            return;
        }
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            // Every requested id gets details here, whether or not such a product exists. Play
            // Billing returns details only for products that are set up in the store and leaves
            // unknown ids out of the list.
            details.add(describe(product.getProductId(), product.getProductType()));
        }
        post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /**
     * The test price: one-time products cost 4.99 USD; subscriptions 19.99 USD a year when the id
     * names a year, else 1.99 USD a month.
     */
    private static ProductDetails describe(String productId, String productType) {
        if (ProductType.SUBS.equals(productType)) {
            boolean yearly = productId.toLowerCase(Locale.ROOT).contains("year");
            long micros = yearly ? 19_990_000L : 1_990_000L;
            ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(formatUsd(micros), micros, "USD",
                    yearly ? "P1Y" : "P1M", 0, 1);
            ProductDetails.SubscriptionOfferDetails offer = new ProductDetails.SubscriptionOfferDetails(
                    yearly ? "yearly" : "monthly", "offer-token-" + productId,
                    new ProductDetails.PricingPhases(Collections.singletonList(phase)));
            return new ProductDetails(productId, productType, productId, productId, null,
                    Collections.singletonList(offer));
        }
        long micros = 4_990_000L;
        return new ProductDetails(productId, productType, productId, productId,
                new ProductDetails.OneTimePurchaseOfferDetails(formatUsd(micros), micros, "USD"), null);
    }

    private static String formatUsd(long micros) {
        return String.format(Locale.US, "$%.2f", micros / 1_000_000d);
    }

    public void queryPurchasesAsync(@NonNull QueryPurchasesParams params,
                                    @NonNull final PurchasesResponseListener responseListener) {
        if (!isReady()) {
            post(() -> responseListener.onQueryPurchasesResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>()));
            return;
        }
        final List<Purchase> purchases = new ArrayList<>();
        synchronized (OWNED) {
            for (Map.Entry<String, Purchase> entry : OWNED.entrySet()) {
                if (params.getProductType().equals(OWNED_TYPES.get(entry.getKey()))) {
                    purchases.add(entry.getValue());
                }
            }
        }
        post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    // ---- purchases ----

    /** Starts no store screen: the flow ends as cancelled by the user, with nothing bought. */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!isReady()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED,
                "No store here; the purchase was not made."), null));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(@NonNull final ConsumeParams params, @NonNull final ConsumeResponseListener responseListener) {
        final boolean owned;
        synchronized (OWNED) {
            owned = OWNED.remove(params.getPurchaseToken()) != null;
            OWNED_TYPES.remove(params.getPurchaseToken());
        }
        final BillingResult result = !isReady() ? result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected")
                : owned ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        post(() -> responseListener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                                    @NonNull final AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result;
        synchronized (OWNED) {
            Purchase purchase = OWNED.get(params.getPurchaseToken());
            if (!isReady()) {
                result = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
            } else if (purchase == null) {
                result = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            } else {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson());
                    json.put("acknowledged", true);
                    OWNED.put(params.getPurchaseToken(), new Purchase(json.toString(), purchase.getSignature()));
                    result = result(BillingResponseCode.OK, "");
                } catch (JSONException e) {
                    result = result(BillingResponseCode.ERROR, e.getMessage());
                }
            }
        }
        final BillingResult done = result;
        post(() -> responseListener.onAcknowledgePurchaseResponse(done));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        @NonNull
        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(context, listener);
        }
    }
}
