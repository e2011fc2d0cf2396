/*
 * Checks purchase tokens against the Play Developer API on a background thread and hands the
 * accepted ones to a callback. The caller must set publisher, purchaseTokens (product ID to
 * token), skuType, context and callback before executing. An in-app purchase is accepted when its
 * purchaseState is 0. A subscription is accepted when its expiry time is later than now.
 * onPostExecute passes the resulting map to the callback.
 */
package app.billing;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.D_2;

import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.ProductPurchase;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;

import java.util.HashMap;
import java.util.Map;

public final class PurchaseVerifyTask extends AsyncTask<Void, Void, Void> {
    public AndroidPublisher publisher;
    public HashMap<String, String> purchaseTokens;
    public D_2 callback;
    public HashMap validPurchases;
    public Context context;
    public String skuType;

    @Override
    public final Void doInBackground(Void... v) {
        Context context = this.context;
        AndroidPublisher publisher = this.publisher;

        // Each lookup is a blocking network call; an exception for one entry is logged and the
        // loop continues with the next.
        for (Map.Entry<String, String> pair : purchaseTokens.entrySet()) {
            String productId = pair.getKey();
            String token = pair.getValue();

            // Only the exact string "inapp" selects the product endpoint; any other skuType is
            // checked as a subscription.
            if ("inapp".equals(skuType)) {
                try {
                    ProductPurchase purchase = publisher.purchases()
                            .products().get(
                                    context.getPackageName(),
                                    productId,
                                    token
                            ).execute();
                    if (purchase != null) {
                        // The map is created on the first lookup that returns a purchase, even one
                        // that is then rejected, so it can still be null when the callback runs.
                        if (validPurchases == null) {
                            validPurchases = new HashMap();
                        }
                        if (purchase.getPurchaseState() == 0) {
                            validPurchases.put(productId, token);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    SubscriptionPurchase purchase = publisher.purchases()
                            .subscriptions().get(
                                    context.getPackageName(),
                                    productId,
                                    token
                            ).execute();
                    if (purchase != null) {
                        if (validPurchases == null) {
                            validPurchases = new HashMap();
                        }
                        if (purchase.getExpiryTimeMillis() > System.currentTimeMillis()) {
                            validPurchases.put(productId, token);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(Void voidParam) {
        super.onPostExecute(voidParam);
        // AsyncTask runs this on the main thread after doInBackground finishes.
        callback.y(validPurchases);
    }
}
