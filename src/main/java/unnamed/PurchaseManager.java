/*
 * Connects to the Play Billing library, fetches product details and owned purchases, and stores
 * each product's purchase flag and expiry in SharedPreferences. startConnection connects with this
 * object as the state listener. A successful setup queries details for the one-time product and
 * both subscriptions, then calls queryPurchasesIfOnline, which leads to queryPurchases.
 * queryPurchases queries both product types once the client is ready and hands the results to
 * handler objects and the verification worker. isPremium reads only the stored flags and never
 * touches the client.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.zenrodor.activity.BaseActivity;
import app.zenrodor.billing.PremiumVerificationWorker;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class PurchaseManager implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Product ids that isPremium checks, split by product type; getPurchaseState keys its
     * preferences by these ids.
     */
    public static final ArrayList SUBSCRIPTION_SKUS = new ArrayList();
    public static final ArrayList IN_APP_SKUS = new ArrayList();
    public final BaseActivity activity;
    public BillingClient billingClient;
    /**
     * Set when a caller has asked for a refreshed purchase query that has not run yet.
     * queryPurchases keeps it while the client is connecting or reconnecting and clears it only
     * when it actually sends the queries.
     */
    public boolean pendingRefresh;

    static {
        SUBSCRIPTION_SKUS.add("app.1gallery.month");
        SUBSCRIPTION_SKUS.add("app.1gallery.year");
        IN_APP_SKUS.add("app.1gallery.pro");
    }

    public PurchaseManager(BaseActivity baseActivity) {
        this.activity = baseActivity;
        // Builds the client with this object as the purchases listener but starts no connection;
        // startConnection must be called before any query can run.
        BillingClient.Builder connectionBuilder = BillingClient.newBuilder(this.activity);
        connectionBuilder.enablePendingPurchases();
        connectionBuilder.setListener(this);
        this.billingClient = connectionBuilder.build();
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        // 0 is the library's OK code. The detail queries are sent only after a successful setup,
        // and any exception while building or sending them is dropped, so the purchase check below
        // still runs.
        if (result.getResponseCode() == 0) {
            try {
                ArrayList productIds = new ArrayList();
                productIds.add("app.1gallery.pro");
                ArrayList products = new ArrayList();
                Iterator iter = productIds.iterator();
                while (iter.hasNext()) {
                    String id = (String) iter.next();
                    products.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id).setProductType("inapp").build());
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
                this.billingClient.queryProductDetailsAsync(params, new InAppDetailsHandler((byte) 7));

                products.clear();
                productIds.clear();
                productIds.add("app.1gallery.month");
                productIds.add("app.1gallery.year");

                iter = productIds.iterator();
                while (iter.hasNext()) {
                    String id = (String) iter.next();
                    products.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id).setProductType("subs").build());
                }
                params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
                this.billingClient.queryProductDetailsAsync(params, new SubscriptionDetailsHandler((byte) 7));
            } catch (Exception e) {
            }
        }
        if (result.getResponseCode() == 0) {
            queryPurchasesIfOnline();
        }
    }

    /**
     * Does nothing on disconnect. A later queryPurchases finds the client not ready and calls
     * startConnection, which reconnects only if the state is 0.
     */
    @Override
    public final void onBillingServiceDisconnected() {

    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List list) {
        // On OK the updated purchases go to the verification worker. On 7, the library's
        // ITEM_ALREADY_OWNED code, owned purchases are queried again with a refresh requested.
        // Other codes, such as a cancelled purchase, are ignored.
        if (result.getResponseCode() == 0) {
            PremiumVerificationWorker.submitVerification(this.activity, list, null, false);
        }
        if (result.getResponseCode() == 7) {
            queryPurchases(true);
        }
    }

    /**
     * Any productType other than "inapp" is queried as "subs". The callback keeps the manager, the
     * original type string and the client. With no client, nothing is sent.
     */
    public final void queryProductDetails(String productId, String productType) {
        BillingClient client = this.billingClient;
        if (client == null) {
            return;
        }
        List products;
        if ("inapp".equals(productType)) {
            products = Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId).setProductType("inapp").build());
        } else {
            products = Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId).setProductType("subs").build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        ProductQueryCallback callback = new ProductQueryCallback();
        callback.manager = this;
        callback.productType = productType;
        callback.connection = client;
        client.queryProductDetailsAsync(params, callback);
    }

    public final void startConnection() {
        BillingClient client = this.billingClient;
        if (client != null) {
            // A connection is started only from state 0 (disconnected), so repeated calls do not
            // start a second one.
            int state = client.getConnectionState();
            if (state == 0) {
                client.startConnection(this);
            }
        }
    }

    public final void queryPurchasesIfOnline() {
        // Verification is submitted first, with no purchase list, whether or not the device is
        // online.
        PremiumVerificationWorker.submitVerification(this.activity, null, null, false);
        ConnectivityManager cm = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null active network counts as offline; when offline, purchases are queried only if a
        // refresh is pending.
        if (networkInfo != null && networkInfo.isConnected()) {
            queryPurchases(false);
            return;
        }
        if (this.pendingRefresh) {
            queryPurchases(false);
        }
    }

    public final void queryPurchases(boolean z) {
        BillingClient client = this.billingClient;
        if (client != null) {
            // The request is OR-ed into pendingRefresh before the state checks, so it survives an
            // early return. For example, queryPurchases(true) while the state is 1 (connecting)
            // returns at once, and the queryPurchases(false) reached after setup still queries
            // with refresh set to true.
            this.pendingRefresh |= z;
            int state = client.getConnectionState();
            if (state == 1) {
                return;
            }
            if (client.isReady()) {
                // The pending flag is consumed once and applied to both the in-app and the
                // subscription query.
                z = this.pendingRefresh;
                this.pendingRefresh = false;
                queryPurchasesOfType(client, "inapp", z);
                queryPurchasesOfType(client, "subs", z);
                return;
            }
            this.startConnection();
        }
    }

    public final void queryPurchasesOfType(BillingClient billingClient, String skuType, boolean refreshPurchases) {
        boolean isSubscription = "subs".equals(skuType);
        if (isSubscription && !skuType.equals("subs")) {
            Logger2.warn("includeSuspendedSubscriptions is only supported for subscription purchases");
            return;
        }
        // Each query gets its own handler, which holds the manager, the product type and the
        // refresh flag.
        PurchaseQueryResultHandler resultHandler = new PurchaseQueryResultHandler(this, skuType, refreshPurchases);
        // The client answers every query, with an error result and an empty list when it cannot
        // run it.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(skuType).build(), resultHandler);
    }

    /**
     * Returns the stored flag for sku, or 0 when none is stored. A flag of 1 reads as 0 once
     * currentTimeMillis reaches the stored access_until time, and a missing time means no expiry;
     * e.g. access_until 1000 gives 1 at 999 and 0 at 1000. Other stored values are returned
     * unchanged.
     */
    public static int getPurchaseState(Context context, String sku, String purchaseType, long currentTimeMillis) {
        SharedPreferences prefs = getPurchasePrefs(context, purchaseType);
        int purchased = prefs.getInt(sku, 0);
        if (purchased == 1 && currentTimeMillis >= prefs.getLong(sku + ".access_until", Long.MAX_VALUE)) {
            return 0;
        }
        return purchased;
    }

    /**
     * True if any listed one-time product or subscription reads as 1 at one shared timestamp, or
     * if the invite time preference is positive. The checks stop at the first hit.
     */
    public static boolean isPremium(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        Iterator it = IN_APP_SKUS.iterator();
        while (it.hasNext()) {
            if (getPurchaseState(context, (String) it.next(), "inapp", currentTimeMillis) == 1) {
                return true;
            }
        }
        Iterator iter = SUBSCRIPTION_SKUS.iterator();
        while (iter.hasNext()) {
            if (getPurchaseState(context, (String) iter.next(), "subs", currentTimeMillis) == 1) {
                return true;
            }
        }
        if (MultiTypeHolder.altInstance.getLongPref("prefInviteTime") > 0) {
            return true;
        }
        return false;
    }

    /**
     * Any purchaseType other than "inapp" uses the subscription file; mode 0 is private.
     */
    public static SharedPreferences getPurchasePrefs(Context context, String purchaseType) {
        if ("inapp".equals(purchaseType)) {
            return context.getSharedPreferences("purchased_file_google_inapp", 0);
        } else {
            return context.getSharedPreferences("purchased_file_google_sub", 0);
        }
    }

    /**
     * Returns true only when the effective state changed. A timestamp equal to the stored one (-1
     * when none is stored) returns false without writing anything. Otherwise the flag becomes 1
     * for a positive timestamp and 0 for any other. For example, with now at 4000, timestamp 5000
     * turns 0 into 1 and returns true, while timestamp 3000 stores a 1 that already reads as 0 and
     * returns false.
     */
    public static boolean savePurchaseState(Context context, String sku, String purchaseType, long accessUntilTimestamp, long now) {
        SharedPreferences prefs = getPurchasePrefs(context, purchaseType);
        if (accessUntilTimestamp == prefs.getLong(sku + ".access_until", -1)) {
            return false;
        }
        int purchasedBefore = getPurchaseState(context, sku, purchaseType, now);
        // apply() updates the in-memory preferences at once, so the read below sees the new values
        // even though the disk write happens later.
        prefs.edit().putInt(sku, accessUntilTimestamp > 0 ? 1 : 0).putLong(sku + ".access_until", accessUntilTimestamp).apply();
        return purchasedBefore != getPurchaseState(context, sku, purchaseType, now);
    }
}
