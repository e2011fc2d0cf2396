package unnamed;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Run on the main thread for PremiumVerificationWorker: connects the billing client and
 * acknowledges one purchase token. succeeded is set only for an OK answer; finished is counted
 * down once the outcome is known, also on failure, disconnection or when the waiting worker has
 * already given up (cancelled).
 */
public final class AcknowledgeTask implements Runnable {
    public final AtomicBoolean cancelled;
    public final BillingClient client;
    public final CountDownLatch finished;
    public final String purchaseToken;
    public final AtomicBoolean succeeded;

    public AcknowledgeTask(AtomicBoolean cancelled, BillingClient client, CountDownLatch finished, String purchaseToken, AtomicBoolean succeeded) {
        this.cancelled = cancelled;
        this.client = client;
        this.finished = finished;
        this.purchaseToken = purchaseToken;
        this.succeeded = succeeded;
    }

    @Override
    public final void run() {
        if (cancelled.get()) {
            finished.countDown();
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (cancelled.get() || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    finished.countDown();
                    return;
                }
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                client.acknowledgePurchase(params, acknowledgeResult -> {
                    succeeded.set(acknowledgeResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                    finished.countDown();
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                finished.countDown();
            }
        });
    }
}
