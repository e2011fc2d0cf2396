/*
 * Connects a Play Billing client for one activity and records owned products as entitlements in
 * SharedPreferences. The constructor builds the client with this object as purchase listener, then
 * starts the connection with this object as state listener. When setup succeeds,
 * onBillingSetupFinished sends detail queries for one in-app product and two subscriptions. It
 * then calls restorePurchases, which queries owned purchases of both types only while the client
 * is connected and a network is up. onPurchasesUpdated saves and consumes qualifying purchases,
 * then posts a PurchaseEvent.
 */
package app.billing;

import consume.ConsumeParams;

import timeout.TimeoutTask;

import billingclient.BillingClientImpl;
import billingclient.BillingClientStateListener;
import billingclient.BillingResult;
import billingclient.ProductParams;
import billingclient.PurchasesUpdatedListener;
import billingclient.QueryPurchasesTask;
import billingclient.SubscriptionBillingClient;

import config.ConfigProvider;

import app.dispatch.Dispatcher;
import app.install.ProfileInstallerHelper;

import callbacks.ResultCallback;

import setup.BillingClientBuilder;

import eventbus.EventBus;

import events.PurchaseEvent;

import app.zenrodor.activity.BaseActivity;

import holders.ActivityCallbackHolder;

import collect.ImmutableList;
import collect.ImmutableLists;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.internal.overlay.d;
import com.google.android.gms.ads.internal.overlay.i_2;
import com.google.android.gms.internal.play_billing.o_2;
import com.google.android.gms.internal.play_billing.q_2;
import com.google.android.gms.internal.play_billing.u_2;

import java.util.ArrayList;
import java.util.List;

public final class BillingManager implements BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * Product IDs by type; onPurchasesUpdated stores an ID in the in-app file only if it is listed
     * in inAppSkus, and every other ID, including unknown ones, goes to the subscription file.
     */
    public static final ArrayList subscriptionSkus;
    public static final ArrayList inAppSkus;

    static {
        subscriptionSkus = new ArrayList();
        inAppSkus = new ArrayList();
        subscriptionSkus.add("app.1gallery.month");
        subscriptionSkus.add("app.1gallery.year");
        inAppSkus.add("app.1gallery.pro");
    }

    /**
     * Used as the Context for saving entitlements and for looking up connectivity.
     */
    public final Activity activity;
    public final BillingClientImpl billingClient;

    public BillingManager(BaseActivity activity) {
        this.activity = activity;
        BillingClientBuilder billingClientBuilder = new BillingClientBuilder(activity);
        ProfileInstallerHelper profileInstallerHelper = new ProfileInstallerHelper(24, false);
        billingClientBuilder.pendingPurchases = profileInstallerHelper;
        billingClientBuilder.listener = this;
        Context context = activity;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (((BillingManager) billingClientBuilder.listener) == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (((ProfileInstallerHelper) billingClientBuilder.pendingPurchases) == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        } else {
            ProfileInstallerHelper res;
            BillingClientImpl billingClientImpl;
            if (((BillingManager) billingClientBuilder.listener) == null) {
                res = ((ProfileInstallerHelper) billingClientBuilder.pendingPurchases);
                // The builder decides whether the subscription-capable client or the base client
                // is created.
                if (billingClientBuilder.supportsSubscriptions()) {
                    billingClientImpl = new SubscriptionBillingClient(res, context, billingClientBuilder);
                } else {
                    billingClientImpl = new BillingClientImpl(res, context, billingClientBuilder);
                }
            } else {
                res = ((ProfileInstallerHelper) billingClientBuilder.pendingPurchases);
                BillingManager listener = ((BillingManager) billingClientBuilder.listener);
                if (billingClientBuilder.supportsSubscriptions()) {
                    billingClientImpl = new SubscriptionBillingClient(res, context, listener, billingClientBuilder);
                } else {
                    billingClientImpl = new BillingClientImpl(res, context, listener, billingClientBuilder);
                }
            }
            // Assigned before startConnection so the field is already set when the setup callback,
            // which uses it, runs.
            this.billingClient = billingClientImpl;
            billingClient.startConnection(this);
        }
    }

    public static boolean isSupported(Context context) {
        return true;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Product details are only requested on response code 0, but restorePurchases below runs
        // in every case and returns early itself unless the client is connected.
        if (billingResult.responseCode == 0) {
            try {
                List<String> pros = new ArrayList<>();
                pros.add("app.1gallery.pro");
                // One pair of lists serves both queries: after the in-app request is sent they are
                // emptied and refilled with the two subscription IDs.
                List paramsList = new ArrayList();
                for (String productId : pros) {
                    ProductParams p = new ProductParams();
                    p.product = productId;
                    p.productType = "inapp";
                    paramsList.add(p.build());
                }
                ConfigProvider provider = new ConfigProvider(19);
                provider.setProductList(paramsList);
                Dispatcher params = provider.build();
                // The call returns without waiting; results arrive at the callback object passed
                // here.
                billingClient.queryDetailsAsync(params, new i_2(17));
                paramsList.clear();
                pros.clear();

                pros.add("app.1gallery.month");
                pros.add("app.1gallery.year");
                for (String productId : pros) {
                    ProductParams p = new ProductParams();
                    p.product = productId;
                    p.productType = "subs";
                    paramsList.add(p.build());
                }
                ConfigProvider provider2 = new ConfigProvider(19);
                provider2.setProductList(paramsList);
                Dispatcher params2 = provider2.build();
                billingClient.queryDetailsAsync(params2, new d(18));
            } catch (Exception ignored) {}
        }
        restorePurchases();
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }

    /**
     * Requests product details for a single product. The type is "inapp" only when s2 equals
     * "inapp" exactly; any other value, null included, is sent as "subs". Results go to an
     * ActivityCallbackHolder that is given this manager and s2.
     */
    public final void queryPurchase(String s, String s2) {
        ImmutableList prod;
        if ("inapp".equals(s2)) {
            ProductParams p = new ProductParams();
            p.product = s;
            p.productType = "inapp";
            prod = ImmutableLists.of(p.build());
        } else {
            ProductParams p = new ProductParams();
            p.product = s;
            p.productType = "subs";
            prod = ImmutableLists.of(p.build());
        }
        ConfigProvider provider = new ConfigProvider(19);
        provider.setProductList(prod);
        Dispatcher params = provider.build();
        ActivityCallbackHolder hor = new ActivityCallbackHolder(19, this, s2, false);
        billingClient.queryDetailsAsync(params, hor);
    }

    public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // Purchases are handled only on code 0 with a non-null list, while the PurchaseEvent at
        // the end is posted whatever the outcome.
        if (billingResult.responseCode == 0 && purchases != null) {
            for (Purchase p : (List<Purchase>) purchases) {
                // purchaseState is read from the purchase JSON and defaults to 1 when absent; a
                // purchase in state 4 gets no entitlement and is not consumed.
                if (p.c.optInt("purchaseState", 1) != 4) {
                    // Each product ID in the purchase is stored with value 1 in the file chosen by
                    // inAppSkus membership.
                    for (String sku : (List<String>) p.a()) {
                        if (inAppSkus.contains(sku)) {
                            saveEntitlement(activity, sku, 1, "inapp");
                        } else {
                            saveEntitlement(activity, sku, 1, "subs");
                        }
                    }
                }

                try {
                    // Every purchase not in state 4 is consumed, whatever its product type.
                    if (p.c.optInt("purchaseState", 1) != 4) {
                        String pt = p.b();
                        // A missing token throws here, but the catch below absorbs it, so that
                        // purchase is not consumed and the loop moves on.
                        if (pt == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        ConsumeParams cp = new ConsumeParams(1);
                        cp.purchaseToken = pt;
                        billingClient.consumeAsync(cp, new d(17));
                    }
                } catch (Exception ignored) { }
            }
        }
        EventBus.getDefault().post(new PurchaseEvent());
    }

    /**
     * Queries owned purchases of both types, but only when the client exists, its state is 2, it
     * reports ready, and an active network is connected; otherwise it does nothing.
     */
    public final void restorePurchases() {
        if (billingClient == null) {
            return;
        }
        int state;
        // The state is read under the client's lock so the value is consistent with concurrent
        // connection changes.
        synchronized (billingClient.lock) {
            state = billingClient.connectionState;
        }
        if (state != 2 || !billingClient.isReady()) {
            return;
        }
        Dispatcher params = Dispatcher.obtainConnectivityManager(activity);
        ConnectivityManager connectivityManager = (ConnectivityManager) params.payload;
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            queryPurchasesByType("inapp");
            queryPurchasesByType("subs");
        }
    }

    /**
     * Queries owned purchases of one type under the same connection guard as restorePurchases,
     * reporting results to a ResultCallback that carries this manager and the type.
     */
    public final void queryPurchasesByType(final String str) {
        if (billingClient == null) {
            return;
        }
        int state;
        synchronized (billingClient.lock) {
            state = billingClient.connectionState;
        }
        if (state != 2 || !billingClient.isReady()) {
            return;
        }

        ResultCallback reC = new ResultCallback(10, this, str);
        // The query task runs on the client's executor with a 30000 ms (30 s) limit; the timeout
        // task shares the same callback.
        if (BillingClientImpl.executeWithTimeout(
                new QueryPurchasesTask(billingClient, reC, str),
                30000L,
                new TimeoutTask(6, billingClient, reC),
                billingClient.getHandler(),
                billingClient.getExecutor()
        ) == null) {
            // A null return means the task was not scheduled, so the callback is answered at once
            // with the client's unavailable result and an error event is logged.
            BillingResult br = billingClient.unavailableResult();
            billingClient.logErrorEvent(25, 9, br);
            o_2 unused = q_2.B;
            reC.onQueryResult(
                    br,
                    u_2.E
            );
        }
    }

    /**
     * Stores value i under the product ID str. The file is the in-app one when str2 equals
     * "inapp", otherwise the subscription one, opened with mode 0 (MODE_PRIVATE). apply writes to
     * disk asynchronously, and the new value is visible to readers of that preferences object
     * immediately.
     */
    public static void saveEntitlement(Context context, String str, int i, String str2) {
        SharedPreferences sp;
        if ("inapp".equals(str2)) {
            sp = context.getSharedPreferences("purchased_file_google_inapp", 0);
        } else {
            sp = context.getSharedPreferences("purchased_file_google_sub", 0);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(str, i);
        editor.apply();
    }
}
