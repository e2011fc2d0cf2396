/*
 * Keeps locally stored purchase receipts checked against a remote verification endpoint and, in a
 * second mode, acknowledges them through the billing client. Receipts are stored in a private
 * SharedPreferences file, one Base64 entry per tokenHash, encrypted with an AES-GCM key held in
 * the Android keystore. Every read-modify-write of that store holds receiptLock and reloads the
 * latest copy before changing it. enqueueVerification schedules the job under a unique tag, and
 * the input flag picks verifyStoredReceipts or the verification loop in doWork. Each run handles
 * at most eight due receipts, saves entitlement through PurchaseManager and announces changes with
 * PremiumChangeEvent.
 */
package app.zenrodor.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.billingclient.api.BillingClient;

import app.zenrodor.activity.BaseActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AcknowledgeTask;
import unnamed.CommonUtils2;
import unnamed.Logger3;
import unnamed.PremiumChangeEvent;
import unnamed.PurchaseManager;
import unnamed.PurchaseVerificationTask;
import unnamed.TokenRecord;
import unnamed.VerificationResult;

public final class PremiumVerificationWorker extends Worker {
    /**
     * Name of the private preferences file that holds one encrypted entry per receipt, keyed by
     * tokenHash.
     */
    private static final String RECEIPT_PREFERENCES = "premium_verified_receipts";
    /**
     * Keystore alias used by both saveReceipt and loadReceipts, so changing it leaves every stored
     * entry unreadable.
     */
    private static final String RECEIPT_KEY_ALIAS = "gallery_premium_receipts_v1";
    /**
     * Input-data key; a true value sends doWork to verifyStoredReceipts instead of the
     * verification loop.
     */
    private static final String ACKNOWLEDGE = "acknowledge";
    private static final String ACKNOWLEDGEMENT = "premium-receipt-acknowledgement";
    private static final String INAPP = "inapp";
    private static final String SUBSCRIPTION = "subs";
    private static final String PRO_SKU = "app.1gallery.pro";
    private static final String MONTH_SKU = "app.1gallery.month";
    private static final String YEAR_SKU = "app.1gallery.year";
    private static final String VERIFY_ENDPOINT =
            "https://api.billing.example/v1/billing/1gallery/verify-receipt";
    /**
     * How long the worker thread waits for the main-thread acknowledgement before counting it as
     * failed.
     */
    private static final long UI_REQUEST_TIMEOUT_MILLISECONDS = 12000L;
    /**
     * 24 hours (86,400,000 ms) between checks of receipts whose type is not "subs".
     */
    private static final long RECEIPT_CHECK_INTERVAL_MILLISECONDS = 24L * 60L * 60L * 1000L;
    /**
     * 6 hours (21,600,000 ms) between checks of "subs" receipts.
     */
    private static final long SUBSCRIPTION_CHECK_INTERVAL_MILLISECONDS = 6L * 60L * 60L * 1000L;
    /**
     * Cap per run: the ninth qualifying receipt returns Result.retry(), leaving the rest for the
     * next attempt.
     */
    private static final int MAX_PROCESSING_ATTEMPTS = 8;

    /**
     * Shared by all worker instances in the process. It is held around each load, modify and save
     * of the receipt store, so concurrent runs do not overwrite each other's entries.
     */
    public static final Object receiptLock = new Object();
    /**
     * A single thread, so tasks from submitVerification run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final MediaType jsonMediaType;
    public static final OkHttpClient httpClient;

    static {
        // Redirects and automatic retries are off. A 3xx reply therefore comes back unchanged and
        // is rejected by requestVerification's code != 200 check. Timeouts are 8 s to connect and
        // 20 s per read.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(8L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .retryOnConnectionFailure(false)
                .build();
        jsonMediaType = MediaType.get("application/json");
    }

    /**
     * Volatile because requestVerification sets it on the worker thread while onStopped reads it
     * from another thread.
     */
    public volatile Call activeCall;

    public PremiumVerificationWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    public static void enqueueVerification(Context context, String tag, boolean required) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(PremiumVerificationWorker.class);
        // The flag is true only when tag equals "premium-receipt-acknowledgement", so the tag both
        // names the unique work and selects the mode.
        Data inputData = new Data.Builder().putBoolean(ACKNOWLEDGE, ACKNOWLEDGEMENT.equals(tag)).build();
        builder.setInputData(inputData);
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        builder.setConstraints(constraints);
        // two minutes; WorkManager keeps the delay between 10 seconds and 5 hours
        builder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 120000L, TimeUnit.MILLISECONDS);
        OneTimeWorkRequest request = builder.build();
        WorkManager scheduler = WorkManager.getInstance(context);
        // REPLACE cancels any unfinished job with the same tag and runs this one. KEEP leaves an
        // existing unfinished job in place and drops this request.
        ExistingWorkPolicy policy = required ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP;
        scheduler.enqueueUniqueWork(tag, policy, request);
    }

    public static void submitVerification(BaseActivity activity, List<TokenRecord> receipts,
                                          String tag, boolean allowInteractive) {
        // Only the application context is handed to the task, not the activity.
        final Context context = activity.getApplicationContext();
        // Copies the list so later changes by the caller do not reach the task; a null list stays
        // null.
        final ArrayList<TokenRecord> known = receipts == null ? null : new ArrayList<>(receipts);
        executor.execute(new PurchaseVerificationTask((byte) 0, context, known, tag, allowInteractive));
    }

    /**
     * Returns "inapp" for the one-time SKU, "subs" for the month and year SKUs, and null for
     * anything else, including null.
     */
    public static String skuType(String sku) {
        if (PRO_SKU.equals(sku)) {
            return INAPP;
        }
        if (MONTH_SKU.equals(sku) || YEAR_SKU.equals(sku)) {
            return SUBSCRIPTION;
        }
        return null;
    }

    /**
     * Linear search returning the first record whose tokenHash equals the given string, or null
     * when none does.
     */
    public static TokenRecord findReceipt(String sku, ArrayList<TokenRecord> receipts) {
        for (TokenRecord receipt : receipts) {
            if (receipt.tokenHash.equals(sku)) {
                return receipt;
            }
        }
        return null;
    }

    public static void broadcastEntitlement(Context context, ArrayList<TokenRecord> receipts,
                                            TokenRecord current) {
        // Combines every record that has the same appId as current. accessUntil is the largest
        // expiryTime, and shouldBeActive turns true if any such record has state 0 and active
        // false. Example: expiry times 0 and 5000 give accessUntil 5000.
        long accessUntil = 0L;
        boolean shouldBeActive = false;
        for (TokenRecord receipt : receipts) {
            if (!current.appId.equals(receipt.appId)) {
                continue;
            }
            accessUntil = Math.max(accessUntil, receipt.expiryTime());
            shouldBeActive |= receipt.state == 0 && !receipt.active;
        }
        // Saving is skipped only when all expiries are 0 and some record has state 0 with active
        // false. The event is posted only when savePurchaseState returns true.
        if ((accessUntil != 0L || !shouldBeActive)
                && PurchaseManager.savePurchaseState(context, current.appId, current.accountName,
                accessUntil, System.currentTimeMillis())) {
            EventBus.getDefault().post(new PremiumChangeEvent());
        }
    }

    public static void checkSubscriptions(Context context, ArrayList<TokenRecord> receipts,
                                          HashSet<String> verified, boolean updated, long now) {
        // Does nothing unless updated is true.
        if (!updated) {
            return;
        }
        // SKUs of stored receipts whose type is "subs".
        HashSet<String> locallyActive = new HashSet<>();
        for (TokenRecord receipt : receipts) {
            if (SUBSCRIPTION.equals(receipt.accountName)) {
                locallyActive.add(receipt.appId);
            }
        }
        for (String sku : (ArrayList<String>) PurchaseManager.SUBSCRIPTION_SKUS) {
            SharedPreferences preferences = PurchaseManager.getPurchasePrefs(context, SUBSCRIPTION);
            // active in the cache but without a known end of access
            boolean cachedActive = preferences.getInt(sku, 0) == 1
                    && !preferences.contains(sku + ".access_until");
            // A SKU qualifies only if it is cached as 1 without an access_until entry and appears
            // neither in verified nor among the stored subscriptions. Such a SKU is saved with
            // accessUntil 0 at now.
            if (!cachedActive
                    || verified.contains(sku)
                    || locallyActive.contains(sku)) {
                continue;
            }
            if (PurchaseManager.savePurchaseState(
                    context, sku, SUBSCRIPTION, 0L, now)) {
                EventBus.getDefault().post(new PremiumChangeEvent());
            }
        }
    }

    public static SecretKey loadOrCreateKey(boolean create)
            throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException {
        // load(null) initializes the Android keystore before getKey; the key is read without a
        // password.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey(RECEIPT_KEY_ALIAS, null);
        // A new AES key for GCM without padding is generated only when create is true and the
        // alias is absent. Otherwise a missing key is logged and null is returned.
        if (key == null && create) {
            KeyGenerator generator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(new KeyGenParameterSpec.Builder(RECEIPT_KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            key = generator.generateKey();
        } else if (key == null) {
            Logger3.error("Receipt key unavailable");
        }
        return key;
    }

    public static void saveReceipt(Context context, TokenRecord receipt)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // The JSON keys differ from the field names. appId is stored as sku, accountName as type,
        // accountId as original, scope as signature, disabled as acknowledged, startedAt as
        // nextCheck, finishedAt as lastAttempt, grantedAt as validUntil, active as playGranted,
        // paused as suspended and syncedAt as lastAckAttempt; loadReceipts reads the same keys
        // back.
        JSONObject info = new JSONObject()
                .put("sku", receipt.appId)
                .put("type", receipt.accountName)
                .put("token", receipt.token)
                .put("original", receipt.accountId)
                .put("signature", receipt.scope)
                .put("acknowledged", receipt.disabled)
                .put("state", receipt.state)
                .put("nextCheck", receipt.startedAt)
                .put("lastAttempt", receipt.finishedAt)
                .put("validUntil", receipt.grantedAt)
                .put("playGranted", receipt.active)
                .put("suspended", receipt.paused)
                .put("lastAckAttempt", receipt.syncedAt);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A key may be generated only while the store is empty; once entries exist, the existing
        // key is required.
        cipher.init(Cipher.ENCRYPT_MODE, loadOrCreateKey(
                context.getSharedPreferences(RECEIPT_PREFERENCES, Context.MODE_PRIVATE).getAll().isEmpty()));
        // tokenHash is bound as additional authenticated data, so decrypting the entry under any
        // other preference key fails the GCM tag check.
        cipher.updateAAD(receipt.tokenHash.getBytes(StandardCharsets.UTF_8));
        byte[] encrypted = cipher.doFinal(info.toString().getBytes(StandardCharsets.UTF_8));
        byte[] iv = cipher.getIV();
        // loadReceipts assumes exactly 12 IV bytes at the start of each entry, so any other length
        // aborts without saving.
        if (iv.length != 12) {
            Logger3.error("Invalid encryption IV");
            return;
        }
        // stored as the 12-byte IV followed by the ciphertext
        byte[] stored = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, stored, 0, iv.length);
        System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
        // commit() writes synchronously, so the entry is stored before saveReceipt returns. A
        // failed write is only logged.
        if (!context.getSharedPreferences(RECEIPT_PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putString(receipt.tokenHash, Base64.encodeToString(stored, Base64.NO_WRAP))
                .commit()) {
            Logger3.error("Could not persist receipt");
        }
    }

    public static ArrayList<TokenRecord> loadReceipts(Context context)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        Map<String, ?> saved = context.getSharedPreferences(RECEIPT_PREFERENCES,
                Context.MODE_PRIVATE).getAll();
        // An empty store returns an empty list without touching the keystore.
        ArrayList<TokenRecord> receipts = new ArrayList<>(saved.size());
        if (saved.isEmpty()) {
            return receipts;
        }
        // Loaded without creating, because entries already exist.
        SecretKey key = loadOrCreateKey(false);
        for (Map.Entry<String, ?> entry : saved.entrySet()) {
            // Every value was written with putString, hence the String cast.
            byte[] stored = Base64.decode((String) entry.getValue(), Base64.NO_WRAP);
            // At least one byte must follow the 12-byte IV. A shorter entry makes the whole load
            // return null rather than a partial list.
            if (stored.length <= 12) {
                Logger3.error("Invalid encrypted receipt");
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Bytes 0 to 11 are the IV and the tag length is 128 bits. The preference key is
            // supplied as AAD, matching saveReceipt.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(
                    128, stored, 0, 12));
            cipher.updateAAD(entry.getKey().getBytes(StandardCharsets.UTF_8));
            JSONObject info = new JSONObject(new String(cipher.doFinal(
                    stored, 12, stored.length - 12), StandardCharsets.UTF_8));
            // state and nextCheck are required, while lastAttempt and later keys use opt getters
            // that default to 0 or false when absent.
            TokenRecord receipt = new TokenRecord(
                    info.getString("sku"),
                    info.getString("type"),
                    info.getString("token"),
                    info.getString("original"),
                    info.getString("signature"),
                    info.getBoolean("acknowledged"));
            // The tokenHash the rebuilt record reports must equal the key it was stored under;
            // otherwise the load returns null.
            if (!entry.getKey().equals(receipt.tokenHash)) {
                Logger3.error("Invalid receipt identity");
                return null;
            }
            receipt.state = info.getInt("state");
            receipt.startedAt = info.getLong("nextCheck");
            receipt.finishedAt = info.optLong("lastAttempt");
            receipt.grantedAt = info.optLong("validUntil");
            receipt.active = info.optBoolean("playGranted");
            receipt.paused = info.optBoolean("suspended");
            receipt.syncedAt = info.optLong("lastAckAttempt");
            receipts.add(receipt);
        }
        return receipts;
    }

    // Acknowledges the stored purchases through the billing client on the main thread.
    public final Result verifyStoredReceipts(Context context)
            throws IOException, InterruptedException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        ArrayList<TokenRecord> stored;
        synchronized (receiptLock) {
            stored = loadReceipts(context);
        }
        // Ordered by finishedAt, smallest first.
        stored.sort(Comparator.comparingLong(item -> item.finishedAt));
        int failures = 0;
        int works = 0;
        for (TokenRecord original : stored) {
            if (isStopped()) {
                return Result.retry();
            }

            synchronized (receiptLock) {
                // Reloaded under the lock because another run may have changed or removed the
                // receipt since the first load.
                ArrayList<TokenRecord> current = loadReceipts(context);
                TokenRecord checkable = findReceipt(original.tokenHash, current);
                long now = System.currentTimeMillis();
                if (isStopped()) {
                    return Result.retry();
                }
                // Skips a receipt that no longer matches the stored copy or for which
                // canRenewAt(now) is false.
                if (!original.matchesIdentity(checkable) || !checkable.canRenewAt(now)) {
                    continue;
                }
                // Only receipts that pass the checks count toward the limit of eight.
                if (++works > MAX_PROCESSING_ATTEMPTS) {
                    return Result.retry();
                }
                // The attempt time is saved before the billing call, so it persists even if the
                // call times out or the worker stops.
                checkable.syncedAt = now;
                saveReceipt(context, checkable);
            }
            String purchaseToken = original.token;
            // The acknowledgement runs on the main looper while this thread blocks on the latch
            // until AcknowledgeTask counts it down or 12 seconds pass.
            Handler handler = new Handler(Looper.getMainLooper());
            CountDownLatch finished = new CountDownLatch(1);
            AtomicBoolean succeeded = new AtomicBoolean();
            AtomicBoolean cancelled = new AtomicBoolean();
            // The client only acknowledges; purchase updates are left to PurchaseManager.
            BillingClient client = BillingClient.newBuilder(context)
                    .setListener((billingResult, purchases) -> {
                    })
                    .enablePendingPurchases()
                    .build();
            handler.post(new AcknowledgeTask(cancelled, client, finished,
                    purchaseToken, succeeded));
            boolean acknowledgeSucceeded;
            try {
                // A timeout gives false even if the task reports success later.
                acknowledgeSucceeded = finished.await(UI_REQUEST_TIMEOUT_MILLISECONDS,
                        TimeUnit.MILLISECONDS) && succeeded.get();
            } finally {
                // Runs on every exit, including timeout and interrupt. cancelled is set for
                // AcknowledgeTask, which holds the same flag, and endConnection is posted to the
                // same main thread.
                cancelled.set(true);
                handler.post(client::endConnection);
            }
            if (acknowledgeSucceeded) {
                // Reloads before marking the receipt acknowledged, and saves only if it still
                // exists and is not already marked.
                synchronized (receiptLock) {
                    ArrayList<TokenRecord> current = loadReceipts(context);
                    TokenRecord checkable = findReceipt(original.tokenHash, current);
                    if (checkable != null && !checkable.disabled) {
                        checkable.disabled = true;
                        saveReceipt(context, checkable);
                    }
                }
            } else {
                failures++;
            }
        }
        // One failed acknowledgement makes the whole run retry with backoff; acknowledgements that
        // succeeded stay saved.
        return failures == 0 ? Result.success() : Result.retry();
    }

    @Override
    public final Result doWork() {
        final Context context = getApplicationContext();
        try {
            Data inputData = getInputData();
            // Reads the raw map, so a missing or non-Boolean value falls through to the
            // verification loop.
            Object acknowledge = inputData.getKeyValueMap().get(ACKNOWLEDGE);
            if (acknowledge instanceof Boolean && (Boolean) acknowledge) {
                return verifyStoredReceipts(context);
            }

            ArrayList<TokenRecord> receipts;
            boolean failed = false;
            // Before any network call, entitlement is recomputed and saved for every stored
            // receipt.
            synchronized (receiptLock) {
                receipts = loadReceipts(context);
                for (TokenRecord receipt : receipts) {
                    broadcastEntitlement(context, receipts, receipt);
                }
            }
            // Ordered by startedAt, the next check time, earliest first; receipts not yet due are
            // skipped below.
            receipts.sort(Comparator.comparingLong(item -> item.startedAt));
            int works = 0;
            for (TokenRecord original : receipts) {
                if (isStopped()) {
                    return Result.retry();
                }
                final long now = System.currentTimeMillis();
                if (now < original.startedAt) {
                    continue;
                }
                // Only due receipts count toward the limit of eight.
                if (++works > MAX_PROCESSING_ATTEMPTS) {
                    return Result.retry();
                }

                TokenRecord checkable;
                synchronized (receiptLock) {
                    ArrayList<TokenRecord> current = loadReceipts(context);
                    checkable = findReceipt(original.tokenHash, current);
                    if (isStopped() || !original.matchesIdentity(checkable)) {
                        continue;
                    }
                    // The attempt time is stamped before the request. Afterwards saved.finishedAt
                    // must still equal now, so the result is dropped if another run stamped the
                    // receipt in the meantime.
                    checkable.finishedAt = now;
                    saveReceipt(context, checkable);
                }
                final VerificationResult result = requestVerification(checkable);
                if (isStopped()) {
                    return Result.retry();
                }
                // A failed request leaves only finishedAt changed and makes the run retry, while
                // the remaining receipts are still processed.
                if (result == null) {
                    failed = true;
                    continue;
                }

                synchronized (receiptLock) {
                    ArrayList<TokenRecord> current = loadReceipts(context);
                    TokenRecord saved = findReceipt(
                            checkable.tokenHash, current);
                    // skip when the receipt changed while the request was running
                    if (isStopped() || !checkable.matchesIdentity(saved)
                            || checkable.paused != saved.paused
                            || saved.finishedAt != now) {
                        continue;
                    }
                    // Example: a "subs" receipt checked at now = 0 gets startedAt 21,600,000. With
                    // state 1 and validUntil 7,200,000, grantedAt becomes 7,200,000 and startedAt
                    // is lowered to 7,200,000.
                    long interval = SUBSCRIPTION.equals(saved.accountName)
                            ? SUBSCRIPTION_CHECK_INTERVAL_MILLISECONDS
                            : RECEIPT_CHECK_INTERVAL_MILLISECONDS;
                    saved.state = result.state;
                    saved.startedAt = now + interval;
                    if (result.state == 1 && result.validUntil > 0L) {
                        saved.grantedAt = result.validUntil;
                        saved.startedAt = Math.min(saved.startedAt, result.validUntil);
                    }
                    saveReceipt(context, saved);
                    // saved is the object inside current, so the broadcast sees the values just
                    // written.
                    broadcastEntitlement(context, current, saved);
                }
            }
            return failed ? Result.retry() : Result.success();
        } catch (InterruptedException ex) {
            // Restores the interrupt flag before asking for a retry.
            Thread.currentThread().interrupt();
            return Result.retry();
        } catch (Exception e) {
            return Result.retry();
        }
    }

    @Override
    public final void onStopped() {
        // Reads the field once so the null check and cancel act on the same call even if
        // requestVerification clears it meanwhile.
        Call cancelable = activeCall;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    public final VerificationResult requestVerification(TokenRecord receipt) {
        try {
            // A random UUID without its four hyphens gives 32 hex characters. It is sent with the
            // request and passed to the parser.
            final String requestId = UUID.randomUUID().toString().replace("-", "");
            final JSONObject request = new JSONObject()
                    .put("request_id", requestId)
                    .put("original_json", receipt.accountId)
                    .put("signature", receipt.scope);

            // The system property billing.verify.url replaces the endpoint when set.
            Request verifyRequest = new Request.Builder()
                    .url(System.getProperty("billing.verify.url", VERIFY_ENDPOINT))
                    .post(RequestBody.create(request.toString(), jsonMediaType))
                    .build();
            // Published before execute so onStopped can cancel it. If the worker is already
            // stopped, the call is cancelled first and execute then throws, which returns null.
            activeCall = httpClient.newCall(verifyRequest);
            if (isStopped()) {
                activeCall.cancel();
            }
            try (Response response = activeCall.execute()) {
                if (response.code() != 200 || response.body() == null) {
                    return null;
                }
                BufferedSource source = response.body().source();
                // responses larger than 16 KiB are rejected
                if (source.request(16385L)) {
                    return null;
                }
                return CommonUtils2.parseSubscriptionReceipt(new JSONObject(source.readUtf8()),
                        requestId, receipt.tokenHash, receipt.accountName,
                        receipt.appId, System.currentTimeMillis());
            }
        } catch (Exception e) {
            // Every exception, cancellation included, becomes null, which doWork counts as a
            // failed request.
            return null;
        } finally {
            // Cleared on every exit so onStopped does not cancel a finished call.
            activeCall = null;
        }
    }

}
