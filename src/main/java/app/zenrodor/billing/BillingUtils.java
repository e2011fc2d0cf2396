/*
 * Checks Google Play purchases through the Android Publisher API using a service-account
 * credential read from an app asset. A single shared instance is built on the first getInstance
 * call; if setup fails, the publisher stays null and check reports null at once. Otherwise check
 * starts a CheckPurchase task that looks up each id and token pair off the main thread and keeps
 * the ones still valid. The surviving pairs reach the caller on the main thread through
 * OnCheckPurchase.
 */
package app.zenrodor.billing;

import android.content.Context;
import android.os.AsyncTask;

import app.zenrodor.util.LogUtil;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.ProductPurchase;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BillingUtils {
    public Context mContext;
    public static BillingUtils sInstance;
    public AndroidPublisher mAndroidPublisher;

    public BillingUtils(Context context) {
        // Any failure while building the transport, reading the credential or building the client
        // is swallowed, leaving mAndroidPublisher null.
        try {
            mContext = context;

            final NetHttpTransport transport = GoogleNetHttpTransport.newTrustedTransport();
            final GsonFactory JSON_FACTORY = GsonFactory.getDefaultInstance();
            GoogleCredential credential = GoogleCredential.fromStream(context.getAssets().open("client_secrets.json"))
                    .createScoped(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));

            mAndroidPublisher = new AndroidPublisher.Builder(transport, JSON_FACTORY, credential)
                    .setApplicationName("Today Weather").build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context from the first call is kept, and contexts passed on later calls are ignored.
     */
    public static BillingUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BillingUtils(context);
        }
        return sInstance;
    }

    public void check(HashMap<String, String> hashMapIds, String type, OnCheckPurchase onCheckPurchase) {
        if (mAndroidPublisher != null) {
            // THREAD_POOL_EXECUTOR lets several checks run in parallel instead of queuing on
            // AsyncTask's default serial executor.
            new CheckPurchase(mContext, mAndroidPublisher, hashMapIds, type, onCheckPurchase).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            onCheckPurchase.onCheckPurchaseCompleted(null);
        }
    }

    public static class CheckPurchase extends AsyncTask<Void, Void, Void> {
        public Context mContext;
        public AndroidPublisher mAndroidPublisher;
        public String mType;
        public HashMap<String, String> mHashMap;
        public OnCheckPurchase mOnCheckPurchase;
        /**
         * Null and empty mean different things here: it stays null if every lookup threw, but
         * becomes an empty map once any lookup returns a purchase, even one that fails its
         * validity test.
         */
        public HashMap<String, String> mResultHashMap = null;

        public CheckPurchase(Context context, AndroidPublisher androidPublisher, HashMap<String, String> hashMap, String type, OnCheckPurchase onCheckPurchase) {
            mContext = context;
            mAndroidPublisher = androidPublisher;
            mHashMap = hashMap;
            mType = type;
            mOnCheckPurchase = onCheckPurchase;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Each key is a product or subscription id and each value its purchase token; the
            // whole map is checked with the same type.
            for (Map.Entry<String, String> entry : mHashMap.entrySet()) {
                String id = entry.getKey();
                String token = entry.getValue();
                // Only the exact string "inapp" selects the products endpoint; any other type,
                // null included, is treated as a subscription.
                if ("inapp".equals(mType)) {
                    try {
                        // execute blocks on the network, which is why this runs in doInBackground.
                        ProductPurchase productPurchase = mAndroidPublisher.purchases().products().get(mContext.getPackageName(), id, token).execute();
                        if (productPurchase != null) {
                            if (mResultHashMap == null) {
                                mResultHashMap = new HashMap<>();
                            }
                            // Purchase state 0 is the purchased state; pairs in any other state
                            // are left out of the result.
                            if (productPurchase.getPurchaseState() == 0) {
                                mResultHashMap.put(id, token);
                            }
                        }

                    } catch (Exception e) {
                        // A failed lookup is logged with its id and skipped, so the remaining
                        // entries are still checked.
                        e.printStackTrace();
                        LogUtil.log("InAppException", "" + id);
                    }
                } else {
                    try {
                        SubscriptionPurchase subscriptionPurchase = mAndroidPublisher.purchases().subscriptions().get(mContext.getPackageName(), id, token).execute();

                        if (subscriptionPurchase != null) {
                            if (mResultHashMap == null) {
                                mResultHashMap = new HashMap<>();
                            }
                            // The expiry is compared with the device clock; for example, an expiry
                            // one second in the future counts as active.
                            if (subscriptionPurchase.getExpiryTimeMillis() > System.currentTimeMillis()) {
                                mResultHashMap.put(id, token);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.log("SubscriptionsException", "" + id);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so the callback can update UI directly.
            mOnCheckPurchase.onCheckPurchaseCompleted(mResultHashMap);
        }
    }

    public interface OnCheckPurchase {
        void onCheckPurchaseCompleted(HashMap<String, String> hashResult);
    }
}
