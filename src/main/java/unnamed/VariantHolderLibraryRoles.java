/*
 * Gives one object many roles: a kind tag and two untyped slots, primary and secondary, are filled
 * by a constructor or caller, and each method casts the slots to the types its own role needs. The
 * roles include showing a consent form in a dialog, requesting and confirming an in-app review,
 * keeping installation data as JSON in app storage, caching hex digests of cache keys, building
 * gradient color and stop arrays, sending JSON events to an event bridge, handling cached crash
 * reports or settings, and releasing pooled keyed locks. Methods share no state except the two
 * slots and the static defaultSeed. getPersistedFile fills primary lazily, and writeInstallation
 * and readInstallation both go through it.
 */
package unnamed;

// Library code that the shrinker merged into VariantHolder: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of VariantHolder, with VariantHolder's
// constructors, fields and interfaces that it uses; kept out of the build (README).

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import androidx.cardview.widget.CardView;
import app.zenrodor.activity.BaseActivity;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.consent_sdk.zzbx;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which methods work depends on what the slots hold; a call that does not match the slots fails
 * with a ClassCastException at its first cast.
 */
final class VariantHolderLibraryRoles implements FormCallback, ValueProvider, BitmapCallback, EncodeContract, DependencyComponent, FileSupplier, LoadFailureListener, BodySource, CompletionListener {
    /**
     * Each constructor sets this; performTask reads it and takes the crash-report branch for 5 and
     * the settings branch for any other value.
     */
    public final byte kind;
    /**
     * Not final, because getPersistedFile and getFile fill it lazily.
     */
    public Object primary;
    /**
     * Not final, because clearStorage and selectEntries reassign it after construction.
     */
    public Object secondary;

    /**
     * Expects primary to be the Activity and secondary the FormDismissHandler, and must run on the
     * main thread. On any early exit the error is reported first and the dismiss handler is then
     * called, so the caller is never left waiting.
     */
    @Override
    public final void showForm(ConsentFormHost form) {
        Activity activity = (Activity) primary;
        FormDismissHandler dismissHandler = (FormDismissHandler) secondary;

        ThreadGuard.checkMainThread();
        ((Queue) form.metrics.showTimestamps.get()).add(Long.valueOf(System.currentTimeMillis()));
        // The shown flag lets only the first call go further; any later call reports error code 3,
        // with a message chosen by privacyOptions.
        if (!form.shown.compareAndSet(false, true)) {
            String errorMessage =
                    form.privacyOptions
                            ? "Privacy options form is being loading. Please try again later."
                            : "ConsentForm#show can only be invoked once.";
            FormFailure error = new FormFailure(3, errorMessage);
            form.reportResult(error);
            error.asError();
            dismissHandler.onDismissed();
            return;
        }
        zzbx recyclerDecorView = form.formView;
        PersistenceHolder adapterObservers = recyclerDecorView.v;
        recyclerDecorView.n.post(new FormPostTask(adapterObservers, (byte) 0));
        // The callbacks are registered on the application and also kept in
        // form.lifecycleCallbacks, so the form holds the instance it registered.
        ActivityCallbacks activityCallbacks = new ActivityCallbacks(form, activity);
        form.application.registerActivityLifecycleCallbacks(activityCallbacks);
        form.lifecycleCallbacks.set(activityCallbacks);
        form.presenter.activity = activity;
        // The translucent theme with no title bar, together with setCancelable(false), means the
        // back key cannot dismiss the dialog.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(form.formView);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();

        // A dialog without a window cannot be laid out, so this takes the same error-3 path as a
        // repeated show.
        if (dialogWindow == null) {
            FormFailure windowError = new FormFailure(3, "Activity with null windows is passed in.");
            form.reportResult(windowError);
            windowError.asError();
            dismissHandler.onDismissed();
            return;
        }
        // -1 by -1 makes the window fill the screen, and a ColorDrawable with color 0 gives it a
        // transparent background.
        dialogWindow.setLayout(-1, -1);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setFlags(16777216, 16777216);
        WindowHelper.applyDecorFits(dialogWindow, false);
        // The dismiss handler is stored before dialog.show(), so it is in place by the time the
        // dialog is on screen.
        form.dismissListener.set(dismissHandler);
        dialog.show();
        // The dialog is kept only after show() has returned, and only then is success reported
        // through reportResult(null).
        form.dialog = dialog;
        form.formView.a("UMP_messagePresented", "");
        form.reportResult(null);
    }

    /**
     * Shared by every instance; the kind-1 constructor stores it as secondary.
     */
    public static final SettingsHelper defaultSeed = new SettingsHelper((byte) 5);

    /**
     * Expects primary to be a ReviewClient. If the client has no service, the method logs and
     * returns a task that has already failed with a ReviewError of status -1. Otherwise it posts a
     * ReviewRunnable to the service's handler and returns the TaskCompletion's task, which that
     * runnable's callback completes.
     */
    public final MailRequestQueue requestReview() {
        ReviewClient client = (ReviewClient) primary;
        PlayLogger playLogger = ReviewClient.logger;
        playLogger.info("requestInAppReview (%s)", new Object[]{client.packageName});
        ReviewService reviewService = client.service;
        if (reviewService == null) {
            Object[] noArgs = new Object[0];
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore", PlayLogger.format(playLogger.tag, "Play Store app is either not installed or not the official version", noArgs));
            }
            Locale locale = Locale.getDefault();

            // The message has the form "Review Error(-1): " followed by the text for code -1 from
            // the messages map, with its anchor appended; if code -1 has no entry, the text is
            // empty.
            return Defaults.forException(new ReviewError(new Status(-1, String.format(locale, "Review Error(%d): %s", -1, !ReviewErrorCodes.messages.containsKey(-1) ? "" : ((String) ReviewErrorCodes.messages.get(-1)) + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#" + ((String) ReviewErrorCodes.anchors.get(-1)) + ")"), null, null)));
        }
        TaskCompletion taskCompletion = new TaskCompletion();
        reviewService.handler().post(new ReviewRunnable(reviewService, taskCompletion, taskCompletion, new ReviewCallback(client, taskCompletion, taskCompletion)));
        return taskCompletion.task;
    }

    /**
     * Runs while holding both the monitor of this and the storage lock. The prefs are cleared with
     * apply(), so the disk write happens asynchronously. The storage lock is released before
     * secondary is set to null.
     */
    public final synchronized void clearStorage() {
        SignInStorage signInStorage = (SignInStorage) primary;
        ReentrantLock writeLock = signInStorage.lock;
        writeLock.lock();
        try {
            signInStorage.prefs.edit().clear().apply();
            writeLock.unlock();
            this.secondary = null;
        } catch (Throwable clearThrowable) {
            writeLock.unlock();
            throw clearThrowable;
        }
    }

    /**
     * Builds a new CompositeDependency on each call, from the value of the primary provider and
     * the value held by the secondary Availability.
     */
    @Override
    public final Object get() {
        return new CompositeDependency((BaseDependency) ((ValueProvider) primary).get(), (ContinuationContext) ((Availability) secondary).value);
    }

    /**
     * Expects primary to be an LruMap cache and secondary a pool of DigestHolders. On a cache
     * miss, the key is digested and each byte becomes two hex characters. For example, byte 0xA3
     * gives digits[10] followed by digits[3]. The result is stored in the cache on both the hit
     * and miss paths.
     */
    public final String computeHashKey(CacheKey key) {
        String s;
        synchronized ((LruMap) this.primary) {
            s = (String) ((LruMap) this.primary).getIfContained(key);
        }
        if (s == null) {
            DigestHolder digestHolder = (DigestHolder) ((EglState) this.secondary).acquire();
            try {
                key.updateDigest(digestHolder.digest);
                byte[] hash = digestHolder.digest.digest();
                char[] hexChars = MathUtils.hexBuffer;
                // hexBuffer is static and shared, so the writes and the String copy happen under
                // its lock. new String uses the whole buffer, so its length must equal twice the
                // digest length.
                synchronized (hexChars) {
                    for (int i = 0; i < hash.length; i++) {
                        byte value = hash[i];
                        int index = i << 1;
                        char[] digits = MathUtils.HEX_DIGITS;
                        hexChars[index] = digits[(value & 0xff) >>> 4];
                        hexChars[index + 1] = digits[value & 0xf];
                    }
                    s = new String(hexChars);
                }
            } finally {
                ((EglState) this.secondary).release(digestHolder);
            }
        }
        synchronized ((LruMap) this.primary) {
            ((LruMap) this.primary).store(key, s);
        }
        return s;
    }

    /**
     * Each record of type 1 overwrites secondary, so the last one wins. If a wrapper cannot be
     * built, secondary becomes null. With no type-1 record, secondary keeps its old value.
     */
    public final void selectEntries(ArrayList records) {
        for (int i = 0; i < records.size(); i++) {
            if (((EntryRecord) records.get(i)).type == 1) {
                EntryRecord entry = (EntryRecord) records.get(i);
                EntryWrapper wrapper;
                try {
                    wrapper = new EntryWrapper(entry);
                } catch (EntryException e) {
                    wrapper = null;
                }
                this.secondary = wrapper;
            }
        }
    }

    /**
     * Uses double-checked locking, so the lock is taken only until primary is set. The file lives
     * in the no-backup directory, for example "PersistedInstallation.abc.json" for the key "abc".
     * If that file is missing, a file with the same name in the backed-up files directory is moved
     * into its place.
     */
    public final File getPersistedFile() {
        if ((File) this.primary == null) {
            synchronized (this) {
                if ((File) this.primary == null) {
                    String fileName = "PersistedInstallation." + ((AppHandle) this.secondary).persistenceKey() + ".json";
                    AppHandle app = (AppHandle) this.secondary;
                    app.ensureAlive();
                    File file = new File(app.context.getNoBackupFilesDir(), fileName);
                    // primary is set before the existence check, so later calls return the
                    // no-backup path even when this call returns the backup file.
                    this.primary = file;
                    if (file.exists()) {
                        return (File) this.primary;
                    }
                    AppHandle backupApp = (AppHandle) this.secondary;
                    backupApp.ensureAlive();
                    File backupFile = new File(backupApp.context.getFilesDir(), fileName);
                    // If the backup exists but the rename fails, this call logs the error and
                    // returns the backup file so it can still be read.
                    if (backupFile.exists() && !backupFile.renameTo((File) this.primary)) {
                        String str = "Unable to move the file from back up to non back up directory";
                        Log.e("PersistedInstallation", str, new IOException(str));
                        return backupFile;
                    }
                }
            }
        }
        return (File) this.primary;
    }

    /**
     * primary holds the URL and secondary the listener, in the form onLoadFailed reads them.
     */
    public VariantHolderLibraryRoles(UrlLoader loader, String url, ResultListener listener) {
        kind = 24;
        this.primary = url;
        this.secondary = listener;
    }

    /**
     * The main-looper handler in secondary is what requestConfirmation passes to its
     * ResultReceiverBridge; primary holds the client for requestReview.
     */
    public VariantHolderLibraryRoles(ReviewClient client) {
        kind = 29;
        secondary = new Handler(Looper.getMainLooper());
        this.primary = client;
    }

    /**
     * Wraps the state in a StateProvider as primary and pairs it with an Availability of kind 12,
     * the two values get() combines.
     */
    public VariantHolderLibraryRoles(EglState state) {
        kind = 12;
        StateProvider provider = new StateProvider(state);
        secondary = new Availability((byte) 12);
        primary = provider;
    }

    /**
     * Pairs the crash file store with the shared defaultSeed.
     */
    public VariantHolderLibraryRoles(CrashFileStore fileStore) {
        kind = 1;
        this.primary = fileStore;
        secondary = defaultSeed;
    }

    /**
     * Kind 9 keeps exactly one slot filled: the Animation in primary here, or an AnimatorSet in
     * secondary in the next constructor.
     */
    public VariantHolderLibraryRoles(Animation animation) {
        kind = 9;
        this.primary = animation;
        secondary = null;
    }

    /**
     * Wraps the single animator in a new AnimatorSet so that both animator inputs end up as a set.
     */
    public VariantHolderLibraryRoles(Animator animator) {
        kind = 9;
        primary = null;
        AnimatorSet set = new AnimatorSet();
        secondary = set;
        set.play(animator);
    }

    /**
     * Copies the lists into parallel arrays, so stops must be at least as long as colors, and a
     * null entry throws when it is unboxed.
     */
    public VariantHolderLibraryRoles(ArrayList colors, ArrayList stops) {
        kind = 10;
        int size = colors.size();
        primary = new int[size];
        secondary = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) primary)[i] = (Integer) colors.get(i);
            ((float[]) secondary)[i] = (Float) stops.get(i);
        }
    }

    /**
     * Two colors placed at stops 0 and 1.
     */
    public VariantHolderLibraryRoles(int startColor, int endColor) {
        kind = 10;
        primary = new int[]{startColor, endColor};
        secondary = new float[]{0.0F, 1.0F};
    }

    /**
     * Three colors placed at stops 0, 0.5 and 1, with the center color at the midpoint.
     */
    public VariantHolderLibraryRoles(int startColor, int centerColor, int endColor) {
        kind = 10;
        primary = new int[]{startColor, centerColor, endColor};
        secondary = new float[]{0.0F, 0.5F, 1.0F};
    }

    /**
     * Writes the JSON to a temp file in the files directory, then renames it onto the persisted
     * path, so the target is replaced in one step. A JSON or IO failure ends the method silently.
     */
    public final void writeInstallation(InstallationResult installationResult) {
        try {
            JSONObject json = new JSONObject();
            json.put("Fid", installationResult.fid);
            // Status is stored as an ordinal, which readInstallation turns back through
            // AlbumTypes.values(5).
            json.put("Status", AlbumTypes.ordinalOf(installationResult.status));
            json.put("AuthToken", installationResult.authToken);
            json.put("RefreshToken", installationResult.refreshToken);
            json.put("TokenCreationEpochInSecs", installationResult.tokenCreationEpochInSecs);
            json.put("ExpiresInSecs", installationResult.expiresInSecs);
            json.put("FisError", installationResult.fisError);
            AppHandle app = (AppHandle) this.secondary;
            app.ensureAlive();
            File tempFile = File.createTempFile("PersistedInstallation", "tmp", app.context.getFilesDir());
            try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                fileOutputStream.write(json.toString().getBytes("UTF-8"));
            } catch (IOException writeError) {
                // A failed write deletes the half-written temp file before the error leaves the
                // try block.
                tempFile.delete();
                throw writeError;
            }
            if (!tempFile.renameTo(getPersistedFile())) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (JSONException | IOException ignored) {
        }
    }

    /**
     * Reads the whole file in 16 KiB chunks. Any IO or JSON error gives an empty object, so every
     * field falls back to its default: null strings, 0 for numbers, and status index 0.
     */
    public final InstallationResult readInstallation() {
        JSONObject json;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        try {
            try (FileInputStream fileInputStream = new FileInputStream(getPersistedFile())) {
                while (true) {
                    int read = fileInputStream.read(buffer, 0, 16384);
                    if (read < 0) {
                        json = new JSONObject(byteArrayOutputStream.toString());
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
            }
        } catch (IOException | JSONException e) {
            json = new JSONObject();
        }
        String fid = json.optString("Fid", null);
        int statusIndex = json.optInt("Status", 0);
        String authToken = json.optString("AuthToken", null);
        String refreshToken = json.optString("RefreshToken", null);
        long tokenCreationEpochInSecs = json.optLong("TokenCreationEpochInSecs", 0);
        long expiresInSecs = json.optLong("ExpiresInSecs", 0);

        String fisError = json.optString("FisError", null);
        int marker = InstallationResult.marker;
        // required evaluates to 3, which has both the expiresInSecs bit (1) and the
        // tokenCreationEpochInSecs bit (2) set.
        byte required = (byte) ((byte) (0 | 2) | 1);
        // statusIndex must lie inside the array returned by values(5); the default of 0 picks its
        // first entry.
        int registrationStatus = AlbumTypes.values(5)[statusIndex];
        // A non-zero status with required equal to 3 returns the result. The text listing missing
        // properties is built only when a bit of required is clear.
        if (registrationStatus != 0) {
            required = (byte) ((((byte) (required | 2)) | 1));
            if (required == 3 && registrationStatus != 0) {
                return new InstallationResult(fid, registrationStatus, authToken, refreshToken, expiresInSecs, tokenCreationEpochInSecs, fisError);
            }
            StringBuilder result = new StringBuilder();
            if (registrationStatus == 0) {
                result.append(" registrationStatus");
            }
            if ((required & 1) == 0) {
                result.append(" expiresInSecs");
            }
            if ((required & 2) == 0) {
                result.append(" tokenCreationEpochInSecs");
            }
            Logger2.fail("Missing required properties:" + result);
            return null;
        }
        // A zero status is reported as a null registrationStatus; null is returned if fail returns
        // at all.
        NullChecks.fail("Null registrationStatus");
        return null;
    }

    /**
     * A no-op ticket returns a task already completed with null. Otherwise the wrapper activity is
     * started with the confirmation intent, the current system UI visibility flags and a result
     * receiver. The returned task completes through that receiver, which runs on the handler in
     * secondary.
     */
    public final MailRequestQueue requestConfirmation(BaseActivity baseActivity, ReviewTicket ticket) {
        if (((ReviewTicketImpl) ticket).noOp) {
            return Defaults.forResult(null);
        }
        Intent intent = new Intent(baseActivity, PlayCoreDialogWrapperActivity.class);
        intent.putExtra("confirmation_intent", ((ReviewTicketImpl) ticket).confirmationIntent);
        intent.putExtra("window_flags", baseActivity.getWindow().getDecorView().getWindowSystemUiVisibility());
        TaskCompletion taskCompletion = new TaskCompletion();
        intent.putExtra("result_receiver", new ResultReceiverBridge((Handler) this.secondary, taskCompletion));
        baseActivity.startActivity(intent);
        return taskCompletion.task;
    }

    /**
     * Sends six fields as one onScreenInfoChanged event; density is passed as a float and rotation
     * as given. A JSONException is logged, not thrown.
     */
    public final void dispatchScreenInfo(int width, int height, int maxWidth, int maxHeight, int rotation, float density) {
        try {
            ((EventBridge) this.primary).dispatchEvent("onScreenInfoChanged", new JSONObject().put("width", width)
                    .put("height", height)
                    .put("maxSizeWidth", maxWidth)
                    .put("maxSizeHeight", maxHeight)
                    .put("density", density)
                    .put("rotation", rotation));
        } catch (JSONException e) {
            int level = AdLog.level;
            AdLog.logError("Error occurred while obtaining screen information.", (Throwable) e);
        }
    }

    /**
     * A JSONException is logged and the state change is not sent.
     */
    public final void dispatchStateChanged(String state) {
        try {
            ((EventBridge) this.primary).dispatchEvent("onStateChanged", new JSONObject().put("state", (Object) state));
        } catch (JSONException e) {
            int level = AdLog.level;
            AdLog.logError("Error occurred while dispatching state change.", (Throwable) e);
        }
    }

    /**
     * Position and size go in one event, so a receiver sees all four values together.
     */
    public final void dispatchSizeChanged(int x, int y, int width, int height) {
        try {
            ((EventBridge) this.primary).dispatchEvent("onSizeChanged", new JSONObject().put("x", x).put("y", y).put("width", width).put("height", height));
        } catch (JSONException e) {
            int level = AdLog.level;
            AdLog.logError("Error occurred while dispatching size change.", (Throwable) e);
        }
    }

    /**
     * JSONObject.put with a null value removes the key, so a null secondary leaves out "action".
     * Nothing is sent when primary is null.
     */
    public final void dispatchError(String message) {
        try {
            JSONObject put = new JSONObject().put("message", (Object) message).put("action", (String) this.secondary);
            LifecycleListener gestureDetectorWithLongPress = (EventBridge) this.primary;
            if (gestureDetectorWithLongPress != null) {
                gestureDetectorWithLongPress.dispatchEvent("onError", put);
            }
        } catch (JSONException e) {
            int level = AdLog.level;
            AdLog.logError("Error occurred while dispatching error event.", (Throwable) e);
        }
    }

    /**
     * secondary must be a non-null byte array, because its length is passed as the payload size;
     * the bytes are streamed ahead of the inner body built by primary.
     */
    @Override
    public final StreamBody createWrapper() {
        AtomicInteger counter = PayloadStats.requestCounter;
        StreamBody inner = ((BodySource) this.primary).createWrapper();
        byte[] bytes = (byte[]) this.secondary;
        return new RequestPayload(new ByteStream(bytes), bytes.length, inner);
    }

    /**
     * Logs the URL together with the error, then completes the listener with null so that whoever
     * waits on it still gets a result.
     */
    @Override
    public final void onLoadFailed(LoadError loadError) {
        String message = "Failed to load URL: " + ((String) this.primary) + "\n" + loadError.toString();
        int level = AdLog.level;
        AdLog.logWarning(message);
        ((ResultListener) this.secondary).complete(null);
    }

    /**
     * Sets markLimit to the buffer length while holding the stream's own lock, the lock that
     * guards its other fields.
     */
    @Override
    public final void onError() {
        MarkableStream markableStream = (MarkableStream) this.primary;
        synchronized (markableStream) {
            markableStream.markLimit = markableStream.buffer.length;
        }
    }

    /**
     * primary is the query and result is the response string. The entries are built from the
     * manager's current items and options, then delivered together with its metadata.
     */
    @Override
    public final void onSuccess(Object result) {
        String query = (String) this.primary;
        String response = (String) result;
        SelectionManager selectionManager = (SelectionManager) this.secondary;
        List items = selectionManager.currentItems();
        ArrayList entries = selectionManager.resultBuilder.build(selectionManager.firstInput, selectionManager.secondInput, false, query, response, items, selectionManager.filterOptions, selectionManager.extraOptions);
        selectionManager.resultSink.deliver(entries, selectionManager.metadata);
    }

    /**
     * Mirrors onSuccess but passes a null response to the builder and null metadata to the sink,
     * so failures still deliver a result.
     */
    @Override
    public final void onFailure(Throwable th) {
        SelectionManager selectionManager = (SelectionManager) this.secondary;
        selectionManager.resultSink.deliver(selectionManager.resultBuilder.build(selectionManager.firstInput, selectionManager.secondInput, false, (String) this.primary, (String) null, selectionManager.currentItems(), selectionManager.filterOptions, selectionManager.extraOptions), null);
    }

    /**
     * With kind 5, obj is a Boolean. False deletes the cached report files and the three report
     * directories, then completes unsentReports. True grants the collection gate and chains
     * SendReportsStep on the worker. Any other kind blocks on a settings fetch, caches the JSON
     * with expires_at, stores the instance id in prefs, and publishes the settings.
     */
    @Override
    public final MailRequestQueue performTask(Object obj) throws InterruptedException, ExecutionException, JSONException {
        try {
            switch (this.kind) {
                case 5:
                    {
                        Boolean bool = (Boolean) obj;
                        CrashController crashController = (CrashController) this.secondary;
                        MailRequestQueue result = null;
                        if (!bool) {
                            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                                Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", (Throwable) null);
                            }
                            CrashFileStore fileStore = crashController.fileStore;
                            // Only files in filesDir that match reportFilter are deleted here; the
                            // report directories are cleared in full just below.
                            for (File file : (List<File>) CrashFileStore.toList(((File) fileStore.filesDir).listFiles(CrashController.reportFilter))) {
                                file.delete();
                            }
                            CrashFileStore reports = ((EventPersistence) crashController.reportManager.persistence).fileStore;
                            EventPersistence.deleteFiles(CrashFileStore.toList(((File) reports.reportsDir).listFiles()));
                            EventPersistence.deleteFiles(CrashFileStore.toList(((File) reports.priorityReportsDir).listFiles()));
                            EventPersistence.deleteFiles(CrashFileStore.toList(((File) reports.nativeReportsDir).listFiles()));
                            crashController.unsentReports.trySetResult(null);
                            result = Defaults.forResult(null);
                        } else {
                            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                                Log.d("FirebaseCrashlytics", "Sending cached crash reports...", (Throwable) null);
                            }
                            boolean send = bool;
                            CollectionGate collectionGate = crashController.collectionGate;
                            if (send) {
                                ((TaskCompletion) collectionGate.grantSource).trySetResult(null);
                                result = ((MailRequestQueue) this.primary).chain((TaskExecutor2) crashController.workerHolder.worker, new SendReportsStep(this, (byte) 5));
                            } else {
                                Logger2.fail("An invalid data collection token was used.");
                            }
                        }
                        return result;
                    }
                default:
                    {
                        Void ignored = (Void) obj;
                        PersistenceHolder persistenceHolder = (PersistenceHolder) this.secondary;
                        FileWriter fileWriter = null;
                        // get() blocks the calling thread until the fetch finishes on the
                        // executor.
                        JSONObject settingsJson = (JSONObject) ((ExecutorService) ((TaskExecutor2) ((EglState) this.primary).payload).executor)
                                .submit(new SettingsFetch(this, (byte) 10)).get();
                        // A null fetch result skips caching and publishing, but a completed task
                        // is still returned.
                        if (settingsJson != null) {
                            AppSettings settings = ((SettingsParser) persistenceHolder.parser).parse(settingsJson);
                            ToolbarMenuListener toolbarMenuListener = (ToolbarMenuListener) persistenceHolder.cacheStore;
                            long expiresAt = settings.expiresAt;
                            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                                Log.v("FirebaseCrashlytics", "Writing settings to cache file...", (Throwable) null);
                            }
                            try {
                                settingsJson.put("expires_at", expiresAt);
                                fileWriter = new FileWriter((File) toolbarMenuListener.file);
                                fileWriter.write(settingsJson.toString());
                                fileWriter.flush();
                            } catch (Exception e) {
                                Log.e("FirebaseCrashlytics", "Failed to cache settings", e);
                            } finally {
                                // The writer is closed whether or not the write failed, and a
                                // failure only logs; the settings are published either way.
                                CloseUtil.closeQuietly(fileWriter, "Failed to close settings writer.");
                            }
                            PersistenceHolder.logJson("Loaded settings: ", settingsJson);
                            String instanceId = ((InstallIdSource) persistenceHolder.idSource).instanceId;
                            SharedPreferences.Editor edit = ((Context) persistenceHolder.context).getSharedPreferences("com.google.firebase.crashlytics", 0).edit();
                            edit.putString("existing_instance_identifier", instanceId);
                            edit.apply();
                            ((AtomicReference) persistenceHolder.settingsRef).set(settings);
                            ((TaskCompletion) ((AtomicReference) persistenceHolder.taskRef).get()).trySetResult(settings);
                        }
                        return Defaults.forResult(null);
                    }
            }
        } catch (Throwable thrown) {
            // Passes checked exceptions such as JSONException through unchanged, without wrapping
            // them.
            throw rethrow(thrown);
        }
    }

    /**
     * The task argument is ignored; the TaskCompletion held in primary is removed from the pending
     * set in secondary.
     */
    @Override
    public final void removeTask(MailRequestQueue task) {
        ((PendingTasks) this.secondary).sources.remove((TaskCompletion) this.primary);
    }

    /**
     * The given padding is stored in the card's x rectangle. Each side passed to CardView.b is the
     * given value plus the matching side of w; for example, left 4 with w.left 2 gives 6.
     */
    public final void updatePadding(int left, int top, int right, int bottom) {
        CardView cardView = (CardView) this.secondary;
        cardView.x.set(left, top, right, bottom);
        Rect contentPadding = cardView.w;
        CardView.b(cardView, left + contentPadding.left, top + contentPadding.top, right + contentPadding.right, bottom + contentPadding.bottom);
    }

    /**
     * Always returns 2, whatever frame is passed in.
     */
    @Override
    public final int getFormat(ImageFrame imageFrame) {
        return 2;
    }

    /**
     * Reads the orientation only when the primary list is non-empty and a pool is present in
     * secondary. Orientations 2 to 8 return a copy of the frame marked as transformed; any other
     * value returns the input frame unchanged. The input frame is never modified.
     */
    public final ImageFrame processFrame(ByteBuffer byteBuffer, ImageFrame imageFrame) throws IOException {
        if (!((ArrayList) this.primary).isEmpty() && this.secondary != null) {
            int orientation = CloudTransferUtils.getOrientationFromBuffer((ArrayList) this.primary, byteBuffer, (ByteArrayPool) this.secondary);
            Paint paint = PaintDefaults.sharedPaint;
            switch (orientation) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    ImageFrame imageFrame2 = new ImageFrame();
                    imageFrame2.values.putAll(imageFrame.values);
                    imageFrame2.values.put(PropertyKeys.transformed, Boolean.TRUE);
                    return imageFrame2;
                default:
                    break;
            }
        }
        return imageFrame;
    }

    /**
     * Creates the "volley" folder path under the cache directory on the first call and returns
     * that same File object afterwards.
     */
    @Override
    public final File getFile() {
        if (((File) this.primary) == null) {
            this.primary = new File(((Context) this.secondary).getCacheDir(), "volley");
        }
        return (File) this.primary;
    }

    /**
     * Takes the bitmap out of the drawable reference, pairs it with the BitmapStore in primary,
     * and hands the result to the encoder in secondary.
     */
    @Override
    public final boolean encodeBitmap(Object obj, File file, ImageFrame imageFrame) {
        return ((BitmapFileEncoder) this.secondary).encodeBitmap(new PooledBitmap((BitmapStore) this.primary, ((BitmapDrawable) ((DrawableRef) obj).get()).getBitmap()), file, imageFrame);
    }

    /**
     * When the load recorded an exception, the bitmap is recycled into the store before the
     * exception is rethrown, so it is not left unused; otherwise the method does nothing.
     */
    @Override
    public final void onBitmap(BitmapStore bitmapStore, Bitmap bitmap) {
        try {
            IOException iOException = ((LoadResult) this.secondary).exception;
            if (iOException != null) {
                if (bitmap != null) {
                    bitmapStore.recycle(bitmap);
                }
                throw iOException;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Lowers the holder count while holding the monitor of this. For example, a count of 2 drops
     * to 1 and the entry stays; a count of 1 drops to 0 and the lock is removed from the map and
     * returned to the pool. The lock itself is unlocked only after the monitor is released.
     */
    public final void releaseLock(String key) {
        KeyedLock keyedLock;
        synchronized (this) {
            keyedLock = (KeyedLock) ((HashMap) this.primary).get(key);
            CloudTransferUtils.checkNotNullWithMessage(keyedLock, "Argument must not be null");
            int holders = keyedLock.interestedThreads;
            // Releasing a key whose count is already below 1 throws instead of letting the count
            // go negative.
            if (holders < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + key + ", interestedThreads: " + keyedLock.interestedThreads);
            }
            int remaining = holders - 1;
            keyedLock.interestedThreads = remaining;
            if (remaining == 0) {
                KeyedLock keyedLock2 = (KeyedLock) ((HashMap) this.primary).remove(key);
                // The removed lock must be the one just looked up; otherwise the method throws
                // rather than pooling the wrong object.
                if (keyedLock2.equals(keyedLock)) {
                    TypedHolder keyedLockPool = (TypedHolder) this.secondary;
                    synchronized (((ArrayDeque) keyedLockPool.value)) {
                        // The pool keeps at most 10 spare locks; any extra ones are dropped.
                        if (((ArrayDeque) keyedLockPool.value).size() < 10) {
                            ((ArrayDeque) keyedLockPool.value).offer(keyedLock2);
                        }
                    }
                } else {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + keyedLock + ", but actually removed: " + keyedLock2 + ", safeKey: " + key);
                }
            }
        }
        keyedLock.lock.unlock();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable passes through as it is; the RuntimeException
        // return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
