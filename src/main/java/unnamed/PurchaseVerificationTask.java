/*
 * Runs one of two jobs chosen by kind, with inputs carried in untyped fields. For kind 0 it holds
 * PremiumVerificationWorker.receiptLock while it loads stored receipts, merges each usable
 * purchase into them and saves those that differ. Still under the lock, it lets checkSubscriptions
 * review the set and broadcasts each receipt's entitlement. Only after releasing the lock does it
 * enqueue acknowledgement or verification work. Other kinds log at debug level when enabled and
 * then hand arg1 to Crashlytics.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import app.zenrodor.billing.PremiumVerificationWorker;

import com.android.billingclient.api.Purchase;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * Runnable whose work depends on kind. Kind 0 reconciles purchases with stored receipts. Any other
 * kind records a non-fatal event, arg1 (a Throwable), through the Crashlytics client.
 */
public final class PurchaseVerificationTask implements Runnable {
    public final byte kind;
    /**
     * The meaning of arg0, arg1, arg2 and flag depends on kind; kind 0 casts them to a Context, a
     * purchase list, a requested product type and a boolean.
     */
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final boolean flag;

    public PurchaseVerificationTask(byte kind, Object object, Object object2, Object object3, boolean flag) {
        this.kind = kind;
        this.arg0 = object;
        this.arg1 = object2;
        this.arg2 = object3;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Reconciles the given purchases with the stored receipts and schedules follow-up work.
                Context context = (Context) this.arg0;
                ArrayList<Purchase> purchases = (ArrayList<Purchase>) this.arg1;
                String requestedType = (String) this.arg2;
                boolean fromSubscriptionBackfill = this.flag;
                boolean newlyNeedsAcknowledgement;
                int verificationDue;
                boolean needsAcknowledgement;
                boolean changed;
                // Load, merge, save and broadcast all run under receiptLock, so other code locking
                // it sees the receipts only before or after this whole merge.
                synchronized (PremiumVerificationWorker.receiptLock) {
                    try {
                        ArrayList receipts = PremiumVerificationWorker.loadReceipts(context);
                        long now = System.currentTimeMillis();
                        // Collects product ids of every purchase for this package, including
                        // purchases the filters below later skip, for checkSubscriptions.
                        HashSet productIds = new HashSet<>();
                        changed = false;
                        newlyNeedsAcknowledgement = false;
                        // A null list skips the merge but still runs checkSubscriptions and the
                        // broadcast loop, passing false as its fourth argument.
                        if (purchases != null) {
                            for (Purchase purchaseRecord : purchases) {
                                JSONObject details = new JSONObject(purchaseRecord.getOriginalJson());
                                if (context.getPackageName().equals(details.optString("packageName"))) {
                                    productIds.addAll(purchaseRecord.getProducts());
                                }
                                // A purchase is merged only if all of these hold: state not 4,
                                // same package, a non-empty token, exactly one product, a known
                                // type that matches requestedType when that is given, and a valid
                                // signature.
                                if (details.optInt("purchaseState", 1) == 4) continue;
                                if (!context.getPackageName().equals(details.optString("packageName"))) continue;
                                JSONObject jSONObject = details;
                                if (jSONObject.optString("token", jSONObject.optString("purchaseToken")).isEmpty()) continue;
                                if (purchaseRecord.getProducts().size() != 1) continue;
                                String productId = (String) purchaseRecord.getProducts().get(0);
                                String productType = PremiumVerificationWorker.skuType(productId);
                                if (productType == null) continue;
                                if (requestedType != null && !requestedType.equals(productType)) continue;
                                if (!SignatureVerifier.verify(purchaseRecord.getOriginalJson(), purchaseRecord.getSignature())) continue;
                                TokenRecord tokenRecord = new TokenRecord(productId, productType, details.optString("token", details.optString("purchaseToken")), purchaseRecord.getOriginalJson(), purchaseRecord.getSignature(), details.optBoolean("acknowledged", true));
                                // active and paused start as opposites taken from "suspended",
                                // which defaults to false.
                                tokenRecord.active = !details.optBoolean("suspended");
                                tokenRecord.paused = details.optBoolean("suspended");
                                TokenRecord existing = PremiumVerificationWorker.findReceipt(tokenRecord.tokenHash, receipts);
                                if (existing != null) {
                                    // A stored receipt with the same token hash but a different
                                    // product id or type stays untouched, and this purchase is
                                    // dropped.
                                    if (!existing.appId.equals(productId)) continue;
                                    if (!existing.accountName.equals(productType)) continue;
                                    // State and timestamps carry over, and disabled and active are
                                    // OR-ed, so once set on a stored receipt they stay set.
                                    tokenRecord.state = existing.state;
                                    tokenRecord.disabled |= existing.disabled;
                                    tokenRecord.active |= existing.active;
                                    tokenRecord.grantedAt = existing.grantedAt;
                                    tokenRecord.syncedAt = existing.syncedAt;
                                    if (tokenRecord.matchesIdentity(existing) && tokenRecord.paused == existing.paused) {
                                        // A pending future check is pulled forward when the last one is at least a minute old.
                                        long nextCheckTime = fromSubscriptionBackfill ? (existing.startedAt > now && now - existing.finishedAt >= 60000L ? 0L : existing.startedAt) : existing.startedAt;
                                        tokenRecord.startedAt = nextCheckTime;
                                        tokenRecord.finishedAt = existing.finishedAt;
                                        // A record equal in identity, pause state, flags and next
                                        // check time needs no save.
                                        if (tokenRecord.disabled == existing.disabled && tokenRecord.active == existing.active && nextCheckTime == existing.startedAt) continue;
                                    }
                                }
                                // The merged record also replaces the stored one in the in-memory
                                // list, so checkSubscriptions and the broadcast loop see it.
                                PremiumVerificationWorker.saveReceipt(context, tokenRecord);
                                if (existing != null) {
                                    receipts.remove(existing);
                                }
                                receipts.add(tokenRecord);
                                // newlyNeedsAcknowledgement is set when canRenewAt(now) holds for
                                // the new record but not for the stored one, or when there was
                                // none.
                                changed |= existing == null || !tokenRecord.matchesIdentity(existing) || tokenRecord.paused != existing.paused || tokenRecord.startedAt != existing.startedAt;
                                newlyNeedsAcknowledgement |= tokenRecord.canRenewAt(now) && (existing == null || !existing.canRenewAt(now));
                            }
                        }
                        PremiumVerificationWorker.checkSubscriptions(context, receipts, productIds, purchases != null && "subs".equals(requestedType), now);
                        int size = receipts.size();
                        verificationDue = 0;
                        needsAcknowledgement = false;
                        int index = 0;
                        while (index < size) {
                            TokenRecord tokenRecord = (TokenRecord) receipts.get(index);
                            index++;
                            // Due when any receipt's startedAt is at or before now, which includes
                            // records reset to 0 above.
                            verificationDue |= now >= tokenRecord.startedAt ? 1 : 0;
                            needsAcknowledgement |= tokenRecord.canRenewAt(now);
                            PremiumVerificationWorker.broadcastEntitlement(context, receipts, tokenRecord);
                        }
                    }
                    catch (Exception exception) {
                        // failures abort the run without scheduling follow-up work
                        return;
                    }
                }
                // Both enqueues run outside the lock, with their last argument taken from this
                // run's merge.
                if (needsAcknowledgement) {
                    PremiumVerificationWorker.enqueueVerification(context, "premium-receipt-acknowledgement", newlyNeedsAcknowledgement);
                }
                if (verificationDue != 0) {
                    PremiumVerificationWorker.enqueueVerification(context, "premium-receipt-verification", changed);
                }
                return;
            }
            default: 
        }
        // Level 3 is Log.DEBUG.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "disk worker: log non-fatal event to persistence", null);
        }
        FirebaseCrashlytics.getInstance().recordException((Throwable) this.arg1);
    }
}
