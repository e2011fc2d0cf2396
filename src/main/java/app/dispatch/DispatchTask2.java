/*
 * A single Runnable carries many small, unrelated jobs, chosen by the kind value set at
 * construction. Each constructor places up to three arguments into the untyped first, second and
 * third slots, and run() casts those slots back to the types its case expects. The cases cover
 * analytics event and upload-queue handling, app-instance-id lookups, WorkManager steps, scroll
 * animation, ad signals, crash-report pacing and consent actions. Any Throwable escaping a case is
 * rethrown unchanged, so checked exceptions reach the executing thread without being wrapped. The
 * kind and the slot contents must agree; a mismatch surfaces as a ClassCastException when run()
 * executes.
 */
package app.dispatch;

import android.animation.ValueAnimator;
import android.app.Service;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import com.google.android.gms.internal.ads.Ce;
import com.google.android.gms.internal.ads.Ub;
import com.google.android.gms.internal.ads.aa;
import com.google.android.gms.internal.ads.ml;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchTask2 implements Runnable {
    // Selects which task run() performs.
    public final int kind;
    /**
     * Untyped argument slots whose meaning depends entirely on kind. Each constructor fills them
     * in its own order, so a caller must use the constructor whose slot order matches what the
     * chosen case reads back.
     */
    public Object first, second, third;

    /**
     * Leaves every slot null, so it only suits a kind whose case sets or ignores the slots itself;
     * any case that casts and dereferences a slot would fail.
     */
    public DispatchTask2(int kind) {
        this.kind = kind;
    }

    /**
     * Fixed to kind 5, which fetches the app instance id into the reference. The handler is
     * null-checked here, at construction, rather than later on the worker thread where case 5
     * would otherwise throw inside the synchronized block.
     */
    public DispatchTask2(ScreenEventHandler handler, AtomicReference reference, ServiceRecord record) {
        this.kind = 5;
        this.first = reference;
        this.second = record;
        Objects.requireNonNull(handler);
        this.third = handler;
    }

    /**
     * Fixed to kind 13: case 13 reads the view from first, the state from second and the animator
     * from third.
     */
    public DispatchTask2(View view, app.view.AnimationSpec spec, app.core.ViewState state, ValueAnimator animator) {
        this.kind = 13;
        this.first = view;
        this.second = state;
        this.third = animator;
    }

    /**
     * Slot order is payload to first, record to second and target to third. This matches cases
     * such as 0, 1 and 3, which read the record from second and the binder from third.
     */
    public DispatchTask2(Object target, ServiceRecord record, Object payload, int kind) {
        this.kind = kind;
        this.third = target;
        this.second = record;
        this.first = payload;
    }

    /**
     * The first argument goes to third, the second to first and the third to second. With
     * arguments (a, b, c), run() therefore sees first=b, second=c, third=a.
     */
    public DispatchTask2(Object b1, Object b2, Object b3, int kind) {
        this.kind = kind;
        this.first = b2;
        this.second = b3;
        this.third = b1;
    }

    /**
     * Stores the three values in the order given; the boolean only makes this signature distinct
     * from the rotating constructor above.
     */
    public DispatchTask2(Object firstValue, Object secondValue, Object thirdValue, int kind, boolean flag) {
        this.kind = kind;
        this.first = firstValue;
        this.second = secondValue;
        this.third = thirdValue;
    }

    @Override
    public final void run() {
        // One try wraps the whole switch, so a failure in any case reaches the single rethrow
        // below.
        try {
            switch (kind) {
                // Also handles any kind value not listed, including negative ones. It posts a
                // callback notification first and then, unless the request status is 2, builds a
                // consent form and caches it.
                default: {
                    app.consent.ConsentComponents components = (app.consent.ConsentComponents) first;
                    app.activity.ActivityCallbackHolder activityCallbackHolder = (app.activity.ActivityCallbackHolder) second;
                    app.status.ConsentRequest consentRequest = (app.status.ConsentRequest) third;
                    androidx.fragment.app.i_2 notifyTask = new androidx.fragment.app.i_2(26, activityCallbackHolder);
                    ((Handler) components.primary).post(notifyTask);
                    if (consentRequest.status != 2) {
                        app.consent.FormLoader formLoader = (app.consent.FormLoader) components.loader;
                        app.consent.FormResources formResources = (app.consent.FormResources) formLoader.resources.get();
                        // Without cached form resources no form can be built, so the failure is
                        // only logged and the loader gets nothing.
                        if (formResources == null) {
                            Log.e("UserMessagingPlatform", "Failed to load and cache a form due to null consent form resources.");
                        } else {
                            app.modelloader.WrapperHandler wrapper = (app.modelloader.WrapperHandler) formLoader.componentFactory.create();
                            wrapper.getClass();
                            app.consent.ConsentComponents formComponents = (app.consent.ConsentComponents) wrapper.components;
                            app.resources.ResourceFactory baseFactory = (app.resources.ResourceFactory) formComponents.primary;
                            // The handler provider is created once and shared by both provider
                            // factories built below, so both sides of the form use the same
                            // handler instance.
                            app.consent.CachedProvider handlerProvider = app.consent.CachedProvider.of(new app.zenrodor.support.MultiRoleHandler(24, baseFactory));
                            app.resources.ResourceFactory resourcesFactory = new app.resources.ResourceFactory(1, formResources);
                            app.zenrodor.ads.AdCallbackHolder adCallbackHolder = new app.zenrodor.ads.AdCallbackHolder(25);
                            app.resources.ResourceFactory primaryFactory = (app.resources.ResourceFactory) formComponents.primary;
                            app.consent.CachedProvider configProvider = (app.consent.CachedProvider) formComponents.configSource;
                            app.consent.ExecutorHolder executors = (app.consent.ExecutorHolder) formComponents.executors;
                            app.consent.CachedProvider formProvider = (app.consent.CachedProvider) formComponents.formSource;
                            app.provider.ProviderFactory innerFactory = new app.provider.ProviderFactory(primaryFactory, handlerProvider, configProvider, executors, adCallbackHolder, formProvider, 14);
                            app.repository.AlbumRepository albumRepository = new app.repository.AlbumRepository(3, handlerProvider, innerFactory);
                            app.consent.CachedProvider storeProvider = (app.consent.CachedProvider) formComponents.storeSource;
                            app.consent.CachedProvider formFactoryProvider = app.consent.CachedProvider.of(new app.provider.ProviderFactory(primaryFactory, storeProvider, handlerProvider, formProvider, resourcesFactory, albumRepository, 13));
                            // The holder was created just above with only an int, so its delegate
                            // is expected to be unset. The check guards against assigning the
                            // delegate twice.
                            if (adCallbackHolder.delegate != null) {
                                throw new IllegalStateException();
                            }
                            adCallbackHolder.delegate = formFactoryProvider;
                            // The form comes from the delegate assigned above, so the delegate has
                            // to be set before create() is called.
                            app.consent.ConsentForm consentForm = (app.consent.ConsentForm) adCallbackHolder.create();
                            consentForm.cached = true;
                            // The cached form is handed back to the loader on the main-thread
                            // handler, so the loader's completion runs on that thread and not on
                            // the thread running this task.
                            app.consent.MainThread.handler.post(new app.deferred.DeferredTask(1, formLoader, consentForm));
                        }
                    }
                    return;
                }
                case 0: {
                    // Kind 0: a null property value means the conditional record is deleted;
                    // otherwise it is stored. The queue's state check runs first.
                    ServiceRecord serviceRecord = (ServiceRecord) second;
                    TaskQueue taskQueue = ((ServiceBinder) third).queue;
                    taskQueue.verifyState();
                    ConditionalRecord conditionalRecord = (ConditionalRecord) first;
                    if (conditionalRecord.property.value() == null) {
                        taskQueue.deleteConditional(conditionalRecord, serviceRecord);
                    } else {
                        taskQueue.storeConditional(conditionalRecord, serviceRecord);
                    }
                    return;
                }
                case 1: {
                    // Kind 1 logs an event. It may rename the event, runs it through a per-app
                    // evaluator when one is cached, and then processes the original, edited or
                    // created events.
                    ServiceCall serviceCall = (ServiceCall) first;
                    ServiceRecord serviceRecord = (ServiceRecord) second;
                    ServiceBinder serviceBinder = (ServiceBinder) third;
                    serviceBinder.getClass();
                    TaskQueue taskQueue = serviceBinder.queue;
                    // A "_cmp" event whose "_cis" parameter is either referrer string is replaced
                    // by a "_cmpx" event. The replacement keeps the same params, origin and
                    // timestamp, so only the name changes. Empty or missing params skip this
                    // check.
                    if ("_cmp".equals(serviceCall.name)) {
                        RestoreTask restoreTask = serviceCall.params;
                        if (restoreTask != null) {
                            BaseBundle bundle = restoreTask.bundle;
                            if (bundle.size() != 0) {
                                String source = bundle.getString("_cis");
                                if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                                    taskQueue.log().debugLog.logWithValue(serviceCall.toString(), "Event has been filtered ");
                                    String origin = serviceCall.origin;
                                    long timestamp = serviceCall.timestamp;
                                    serviceCall = new ServiceCall("_cmpx", restoreTask, origin, timestamp);
                                }
                            }
                        }
                    }
                    String eventName = serviceCall.name;
                    AppConfigStore configStore = taskQueue.configStore;
                    EventUtils eventUtils = taskQueue.eventUtils;
                    TaskQueue.checkInitialized(configStore);
                    String recordAppId = serviceRecord.appId;
                    com.google.android.gms.internal.measurement.D_2 evaluator;
                    // The evaluator cache is consulted only for a non-empty app id; an empty id
                    // goes straight to the unevaluated path below.
                    if (TextUtils.isEmpty(recordAppId)) {
                        evaluator = null;
                    } else {
                        evaluator = (com.google.android.gms.internal.measurement.D_2) configStore.evaluatorCache.lookup(recordAppId);
                    }
                    if (evaluator != null) {
                        androidx.appcompat.app.D_2 outcome = null;
                        boolean applied = false;
                        try {
                            outcome = evaluator.c;
                            TaskQueue.checkInitialized(eventUtils);
                            HashMap map = EventUtils.bundleToMap(serviceCall.params.copyBundle(), true);
                            // The event name is mapped through the resolver's paired name tables;
                            // when it returns null the original name is passed to the evaluator.
                            String resolvedName = ManifestResolver.resolveName(eventName, ManifestResolver.sourceNames, ManifestResolver.targetNames);
                            String evaluatedName = resolvedName == null ? eventName : resolvedName;
                            applied = evaluator.a(new com.google.android.gms.internal.measurement.b_2(evaluatedName, serviceCall.timestamp, map));
                        } catch (com.google.android.gms.internal.measurement.P_2 e) {
                            taskQueue.log().errorLog.logWithValues(serviceRecord.loggedAppId, eventName, "EES error. appId, eventName");
                        }
                        // When the evaluator declines or fails, the original call is processed
                        // unchanged and nothing from the outcome is used.
                        if (!applied) {
                            taskQueue.log().verboseLog.logWithValue(eventName, "EES was not applied to event");
                            taskQueue.verifyState();
                            taskQueue.processEvent(serviceCall, serviceRecord);
                            return;
                        }
                        // When outcome.C_3 differs from outcome.B, C_3 is converted back into a
                        // call and processed in place of the original; otherwise the original call
                        // is processed.
                        if (!outcome.C_3.equals(outcome.B)) {
                            taskQueue.log().verboseLog.logWithValue(eventName, "EES edited event");
                            TaskQueue.checkInitialized(eventUtils);
                            ServiceCall editedCall = EventUtils.toServiceCall((com.google.android.gms.internal.measurement.b_2) outcome.C_3);
                            taskQueue.verifyState();
                            taskQueue.processEvent(editedCall, serviceRecord);
                        } else {
                            taskQueue.verifyState();
                            taskQueue.processEvent(serviceCall, serviceRecord);
                        }
                        // Every entry in outcome.D is converted and processed after the main
                        // event, in list order. Each one gets the same service record and its own
                        // log line.
                        if (!((ArrayList) outcome.D).isEmpty()) {
                            ArrayList createdEvents = (ArrayList) outcome.D;
                            int size = createdEvents.size();
                            int index = 0;
                            while (index < size) {
                                Object item = createdEvents.get(index);
                                index++;
                                com.google.android.gms.internal.measurement.b_2 createdEvent = (com.google.android.gms.internal.measurement.b_2) item;
                                taskQueue.log().verboseLog.logWithValue(createdEvent.a, "EES logging created event");
                                TaskQueue.checkInitialized(eventUtils);
                                ServiceCall createdCall = EventUtils.toServiceCall(createdEvent);
                                taskQueue.verifyState();
                                taskQueue.processEvent(createdCall, serviceRecord);
                            }
                        }
                    } else {
                        // With no evaluator loaded, the call (possibly renamed above) is processed
                        // directly.
                        taskQueue.log().verboseLog.logWithValue(serviceRecord.appId, "EES not loaded for");
                        taskQueue.verifyState();
                        taskQueue.processEvent(serviceCall, serviceRecord);
                    }
                    return;
                }
                case 2: {
                    // Kind 2 processes the call for the package name held in second, after the
                    // queue's state check.
                    ServiceBinder binder = (ServiceBinder) third;
                    binder.queue.verifyState();
                    binder.queue.processEventForPackage((ServiceCall) first, (String) second);
                    return;
                }
                case 3: {
                    // Kind 3 mirrors kind 0 for attributes: a null value deletes the attribute by
                    // name, anything else stores the record.
                    ServiceRecord serviceRecord = (ServiceRecord) second;
                    TaskQueue taskQueue = ((ServiceBinder) third).queue;
                    taskQueue.verifyState();
                    AttributeRecord attributeRecord = (AttributeRecord) first;
                    if (attributeRecord.value() == null) {
                        taskQueue.deleteAttribute(attributeRecord.name, serviceRecord);
                    } else {
                        taskQueue.storeAttribute(attributeRecord, serviceRecord);
                    }
                    return;
                }
                case 4: {
                    // Kind 4 applies a client-side upload result to a queued batch. Success
                    // deletes the batch and may release a linked pending batch; failure increments
                    // its retry count, and status 3 also puts its destination into backoff.
                    ServiceBinder serviceBinder = (ServiceBinder) third;
                    ServiceRecord serviceRecord = (ServiceRecord) second;
                    SelectionLayoutListener selectionLayoutListener = (SelectionLayoutListener) first;
                    TaskQueue taskQueue = serviceBinder.queue;
                    taskQueue.verifyState();
                    String appId = serviceRecord.appId;
                    app.common.ObjectUtils.checkNotEmpty(appId);
                    HashMap backoffByDestination = taskQueue.backoffByDestination;
                    // The scheduler thread check and prepare() run before the store is touched, so
                    // the row read and the updates below happen on the expected thread with the
                    // queue ready.
                    taskQueue.scheduler().assertOnThread();
                    taskQueue.prepare();
                    PrivacyListener batchStore = taskQueue.store;
                    TaskQueue.checkInitialized(batchStore);
                    long rowId = selectionLayoutListener.rowId;
                    long signalRowId = selectionLayoutListener.associatedRowId;
                    batchStore.assertOnThread();
                    batchStore.assertInitialized();
                    QueuedBatch queuedBatch = null;
                    Cursor cursor = null;
                    try {
                        // The row is fetched by rowId with a limit of "1". The column array order
                        // fixes the cursor indices used below: 1 is app_id, 2 the batch blob,
                        // through 9 for last_upload_timestamp.
                        cursor = batchStore.database().query("upload_queue", new String[]{"rowId", "app_id", "measurement_batch", "upload_uri", "upload_headers", "upload_type", "retry_count", "creation_timestamp", "associated_row_id", "last_upload_timestamp"}, "rowId=?", new String[]{String.valueOf(rowId)}, null, null, null, "1");
                        if (cursor.moveToFirst()) {
                            String batchAppId = cursor.getString(1);
                            app.common.ObjectUtils.checkNotEmpty(batchAppId);
                            byte[] blob = cursor.getBlob(2);
                            String uploadUri = cursor.getString(3);
                            String uploadHeaders = cursor.getString(4);
                            int uploadType = cursor.getInt(5);
                            int retryCount = cursor.getInt(6);
                            long creationTimestamp = cursor.getLong(7);
                            long associatedRowId = cursor.getLong(8);
                            long lastUploadTimestamp = cursor.getLong(9);
                            // Index 0 (rowId) is not read back; the rowId already known is passed
                            // instead.
                            queuedBatch = batchStore.toQueuedBatch(batchAppId, rowId, blob, uploadUri, uploadHeaders, uploadType, retryCount, creationTimestamp, associatedRowId, lastUploadTimestamp);
                        }
                    } catch (SQLiteException e) {
                        LoggerFactory queryLogger = ((ScopedProvider) batchStore.provider).logger;
                        ScopedProvider.ensureCreated(queryLogger);
                        queryLogger.errorLog.logWithValues(rowId, e, "Error to querying MeasurementBatch from upload_queue. rowId");
                    } finally {
                        // The cursor is closed on every path, including when the query throws
                        // before it is assigned.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (queuedBatch == null) {
                        taskQueue.log().warningLog.logWithValues(appId, rowId, "[sgtm] Queued batch doesn't exist. appId, rowId");
                    } else {
                        String destination = queuedBatch.destination;
                        int uploadStatus = selectionLayoutListener.uploadStatus;
                        // Status 1 is the successful-upload path named in the log text below. It
                        // removes any backoff entry for the destination, so later uploads to that
                        // destination are no longer held back.
                        if (uploadStatus == 1) {
                            if (backoffByDestination.containsKey(destination)) {
                                backoffByDestination.remove(destination);
                            }
                            PrivacyListener deleteStore = taskQueue.store;
                            TaskQueue.checkInitialized(deleteStore);
                            Long boxedRowId = rowId;
                            deleteStore.deleteQueuedBatch(boxedRowId);
                            taskQueue.log().verboseLog.logWithValues(appId, boxedRowId, "[sgtm] queued batch deleted after successful client upload. appId, rowId");
                            // A positive associated row id means another batch is linked to this
                            // one. Zero or negative skips the update and the upload scheduling
                            // below.
                            if (signalRowId > 0L) {
                                PrivacyListener signalStore = taskQueue.store;
                                TaskQueue.checkInitialized(signalStore);
                                ScopedProvider signalProvider = (ScopedProvider) signalStore.provider;
                                signalStore.assertOnThread();
                                signalStore.assertInitialized();
                                Long boxedSignalRowId = signalRowId;
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("upload_type", Integer.valueOf(1));
                                app.time.DefaultClock clock = signalProvider.clock;
                                LoggerFactory providerLogger = signalProvider.logger;
                                clock.getClass();
                                contentValues.put("creation_timestamp", Long.valueOf(System.currentTimeMillis()));
                                try {
                                    // Only a row with this rowid, this app id and upload_type 4 is
                                    // switched to type 1 with a fresh creation timestamp. Any
                                    // affected-row count other than exactly 1 is logged as not
                                    // updated.
                                    if (signalStore.database().update("upload_queue", contentValues, "rowid=? AND app_id=? AND upload_type=?", new String[]{String.valueOf(signalRowId), appId, String.valueOf(4)}) != 1L) {
                                        ScopedProvider.ensureCreated(providerLogger);
                                        providerLogger.warningLog.logWithValues(appId, boxedSignalRowId, "Google Signal pending batch not updated. appId, rowId");
                                    }
                                } catch (SQLiteException e) {
                                    ScopedProvider.ensureCreated(providerLogger);
                                    providerLogger.errorLog.logFormatted("Failed to update google Signal pending batch. appid, rowId", appId, signalRowId, e);
                                    // A database error here is logged with its arguments and then
                                    // rethrown, so the following log line and scheduleUpload are
                                    // skipped and the error leaves run().
                                    throw e;
                                }
                                taskQueue.log().verboseLog.logWithValues(appId, signalRowId, "[sgtm] queued Google Signal batch updated. appId, signalRowId");
                                // An upload is scheduled for the app only after the linked batch
                                // row has been updated.
                                taskQueue.scheduleUpload(appId);
                            }
                        } else {
                            // Status 3 puts the destination into backoff. The first failure
                            // creates a new state; each later one bumps attempts and recomputes
                            // nextRetryAt, so the delay depends on how many failures came before.
                            if (uploadStatus == 3) {
                                BackoffState backoffState = (BackoffState) backoffByDestination.get(destination);
                                if (backoffState == null) {
                                    backoffState = new BackoffState(taskQueue);
                                    backoffByDestination.put(destination, backoffState);
                                } else {
                                    backoffState.attempts++;
                                    backoffState.nextRetryAt = backoffState.computeNextRetryAt();
                                }
                                taskQueue.clock().getClass();
                                long now = System.currentTimeMillis();
                                // The logged wait is the time left until nextRetryAt, in whole
                                // seconds: if nextRetryAt is 45,500 ms after now, 45500 / 1000
                                // logs 45.
                                long retryIn = backoffState.nextRetryAt - now;
                                taskQueue.log().verboseLog.logFormatted("[sgtm] Putting sGTM server in backoff mode. appId, destination, nextRetryInSeconds", appId, destination, retryIn / 1000L);
                            }
                            // Every status other than 1, including 3, increments the batch's retry
                            // count, so the row stays in the queue for a later attempt.
                            PrivacyListener retryStore = taskQueue.store;
                            TaskQueue.checkInitialized(retryStore);
                            Long boxedRowId = selectionLayoutListener.rowId;
                            retryStore.incrementRetryCount(boxedRowId);
                            taskQueue.log().verboseLog.logWithValues(appId, boxedRowId, "[sgtm] increased batch retry count after failed client upload. appId, rowId");
                        }
                    }
                    return;
                }
                case 5: {
                    AtomicReference atomicReference = (AtomicReference) first;
                    // The whole lookup runs while holding the reference's monitor, so notify()
                    // below is legal and wakes a thread waiting on that same object.
                    synchronized (atomicReference) {
                        try {
                            try {
                                ScreenEventHandler screenEventHandler = (ScreenEventHandler) this.third;
                                ScopedProvider provider = (ScopedProvider) screenEventHandler.provider;
                                PreferenceStore preferenceStore = provider.preferences;
                                ScopedProvider.ensureInitialized(preferenceStore);
                                // Without analytics storage consent, the cached id and the stored
                                // preference are both cleared and the reference is set to null.
                                if (!preferenceStore.consentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                                    LoggerFactory logger = provider.logger;
                                    ScopedProvider.ensureCreated(logger);
                                    logger.infoLog.logMessage("Analytics storage consent denied; will not get app instance id");
                                    EventStore eventStore = ((ScopedProvider) screenEventHandler.provider).eventStore;
                                    ScopedProvider.ensureStarted(eventStore);
                                    eventStore.cachedAppInstanceId.set(null);
                                    PreferenceStore preferenceStore2 = provider.preferences;
                                    ScopedProvider.ensureInitialized(preferenceStore2);
                                    preferenceStore2.appInstanceIdPref.write(null);
                                    atomicReference.set(null);
                                } else {
                                    RemoteService remoteService = screenEventHandler.service;
                                    if (remoteService != null) {
                                        // The id from the remote service is stored in the
                                        // reference first. The cache and preference are updated
                                        // only when it is non-null, but the service is marked
                                        // active either way.
                                        atomicReference.set(remoteService.getAppInstanceId((ServiceRecord) second));
                                        String instanceId = (String) atomicReference.get();
                                        if (instanceId != null) {
                                            EventStore eventStore = ((ScopedProvider) screenEventHandler.provider).eventStore;
                                            ScopedProvider.ensureStarted(eventStore);
                                            eventStore.cachedAppInstanceId.set(instanceId);
                                            PreferenceStore preferenceStore2 = provider.preferences;
                                            ScopedProvider.ensureInitialized(preferenceStore2);
                                            preferenceStore2.appInstanceIdPref.write(instanceId);
                                        }
                                        screenEventHandler.markServiceActive();
                                    } else {
                                        LoggerFactory logger = provider.logger;
                                        ScopedProvider.ensureCreated(logger);
                                        logger.errorLog.logMessage("Failed to get app instance id");
                                    }
                                }
                            } catch (RemoteException e) {
                                LoggerFactory logger = ((ScopedProvider) ((ScreenEventHandler) this.third).provider).logger;
                                ScopedProvider.ensureCreated(logger);
                                logger.errorLog.logWithValue(e, "Failed to get app instance id");
                            }
                        } finally {
                            // notify() runs in finally, so a waiting thread is woken after
                            // success, denied consent, a missing service or a RemoteException.
                            atomicReference.notify();
                        }
                    }
                    return;
                }
                case 6: {
                    // Kind 6 is the callback form of kind 5: the id, or null, is returned through
                    // the callback instead of a shared reference.
                    com.google.android.gms.internal.measurement.L_2 callback = (com.google.android.gms.internal.measurement.L_2) first;
                    ScreenEventHandler screenEventHandler = (ScreenEventHandler) third;
                    // The id starts as null, so paths that never reach the service (denied consent
                    // or no service) return null to the callback.
                    String instanceId = null;
                    try {
                        try {
                            ScopedProvider provider = (ScopedProvider) screenEventHandler.provider;
                            PreferenceStore preferenceStore = provider.preferences;
                            LoggerFactory logger = provider.logger;
                            ScopedProvider.ensureInitialized(preferenceStore);
                            if (preferenceStore.consentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                                RemoteService remoteService = screenEventHandler.service;
                                if (remoteService == null) {
                                    ScopedProvider.ensureCreated(logger);
                                    logger.errorLog.logMessage("Failed to get app instance id");
                                } else {
                                    instanceId = remoteService.getAppInstanceId((ServiceRecord) second);
                                    if (instanceId != null) {
                                        EventStore eventStore = provider.eventStore;
                                        ScopedProvider.ensureStarted(eventStore);
                                        eventStore.cachedAppInstanceId.set(instanceId);
                                        ScopedProvider.ensureInitialized(preferenceStore);
                                        preferenceStore.appInstanceIdPref.write(instanceId);
                                    }
                                    screenEventHandler.markServiceActive();
                                }
                            } else {
                                ScopedProvider.ensureCreated(logger);
                                logger.infoLog.logMessage("Analytics storage consent denied; will not get app instance id");
                                EventStore eventStore = provider.eventStore;
                                ScopedProvider.ensureStarted(eventStore);
                                eventStore.cachedAppInstanceId.set(null);
                                ScopedProvider.ensureInitialized(preferenceStore);
                                preferenceStore.appInstanceIdPref.write(null);
                            }
                            UtilsHelper utilsHelper = provider.utils;
                            ScopedProvider.ensureInitialized(utilsHelper);
                            utilsHelper.returnString(instanceId, callback);
                            return;
                        } catch (RemoteException e) {
                            LoggerFactory logger = ((ScopedProvider) screenEventHandler.provider).logger;
                            ScopedProvider.ensureCreated(logger);
                            logger.errorLog.logWithValue(e, "Failed to get app instance id");
                            UtilsHelper utilsHelper = ((ScopedProvider) screenEventHandler.provider).utils;
                            ScopedProvider.ensureInitialized(utilsHelper);
                            utilsHelper.returnString(instanceId, callback);
                            return;
                        }
                    } catch (Throwable error) {
                        UtilsHelper utilsHelper = ((ScopedProvider) screenEventHandler.provider).utils;
                        ScopedProvider.ensureInitialized(utilsHelper);
                        utilsHelper.returnString(instanceId, callback);
                        throw error;
                    }
                }
                case 7: {
                    // Kind 7 forwards a batch's upload status to the remote service. Without a
                    // service the status is dropped with an error log; a RemoteException is logged
                    // with the row id and not retried.
                    ScreenEventHandler screenEventHandler = (ScreenEventHandler) first;
                    ServiceRecord serviceRecord = (ServiceRecord) second;
                    SelectionLayoutListener selectionLayoutListener = (SelectionLayoutListener) third;
                    ScopedProvider provider = (ScopedProvider) screenEventHandler.provider;
                    RemoteService remoteService = screenEventHandler.service;
                    if (remoteService == null) {
                        LoggerFactory logger = provider.logger;
                        ScopedProvider.ensureCreated(logger);
                        logger.errorLog.logMessage("[sgtm] Discarding data. Failed to update batch upload status.");
                    } else {
                        try {
                            remoteService.updateUploadStatus(serviceRecord, selectionLayoutListener);
                            screenEventHandler.markServiceActive();
                        } catch (RemoteException e) {
                            LoggerFactory logger = provider.logger;
                            ScopedProvider.ensureCreated(logger);
                            logger.errorLog.logWithValues(selectionLayoutListener.rowId, e, "[sgtm] Failed to update batch upload status, rowId, exception");
                        }
                    }
                    return;
                }
                case 8: {
                    // Kind 8 logs that the last upload request was handled and then finishes the
                    // job, so the job service can end it.
                    Dispatcher dispatcher = (Dispatcher) first;
                    LoggerFactory logger = (LoggerFactory) second;
                    JobParameters jobParameters = (JobParameters) third;
                    logger.verboseLog.logMessage("AppMeasurementJobService processed last upload request.");
                    ((JobServiceDelegate) (Service) dispatcher.service).finishJob(jobParameters);
                    return;
                }
                case 9: {
                    // Kind 9 drives one frame of a header fling: while the scroller is still
                    // computing, the header offset follows getCurrY() and this same task is posted
                    // for the next animation frame.
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) first;
                    app.behavior.ScrollingHeaderBehavior headerBehavior = (app.behavior.ScrollingHeaderBehavior) this.third;
                    View view = (View) second;
                    // A null view ends the loop at once; a missing scroller ends it as well.
                    if (view != null) {
                        OverScroller overScroller = headerBehavior.scroller;
                        if (overScroller != null) {
                            if (overScroller.computeScrollOffset()) {
                                headerBehavior.setHeaderOffset(coordinatorLayout, view, headerBehavior.scroller.getCurrY());
                                view.postOnAnimation(this);
                            } else {
                                AppBarLayout.BaseBehavior baseBehavior = (AppBarLayout.BaseBehavior) headerBehavior;
                                AppBarLayout appBarLayout = (AppBarLayout) view;
                                baseBehavior.G(coordinatorLayout, appBarLayout);
                                if (appBarLayout.L) {
                                    appBarLayout.f(appBarLayout.g(AppBarLayout.BaseBehavior.D(coordinatorLayout)));
                                }
                            }
                        }
                    }
                    return;
                }
                case 10:
                    // Kinds 10 and 11 pass their three slots to static OverlayLauncher methods and
                    // do nothing else.
                    app.handlers.OverlayLauncher.launchWithDispatcher((app.handlers.OverlayLauncher) first, (Dispatcher) second, (app.handlers.CallbackTarget) third);
                    return;

                case 11:
                    app.handlers.OverlayLauncher.launchOverlay((app.handlers.OverlayLauncher) first, (app.launch.LaunchRequest) second, (com.google.android.gms.ads.internal.overlay.d) third);
                    return;

                case 12: {
                    // Kind 12 evaluates a call and posts its value to a handler. Any exception is
                    // swallowed, leaving value null, so the result handler is always reached, with
                    // null meaning the call failed.
                    Object value = null;
                    try {
                        value = ((app.calls.ValueCall) first).call();
                    } catch (Exception unused) {
                    }
                    app.handlers.ResultHandler resultHandler = (app.handlers.ResultHandler) second;
                    ((Handler) third).post(new app.requests.RequestTask(9, resultHandler, value));
                    return;
                }
                case 13:
                    // The view state is applied before the animator starts, so the animation
                    // begins from that state.
                    app.view.ViewHelper.applyState((View) first, (app.core.ViewState) second);
                    ((ValueAnimator) third).start();
                    return;

                case 14: {
                    Object[] formatArgs = new Object[1];
                    app.reports.ReportQueue reportQueue = (app.reports.ReportQueue) this.third;
                    app.core.CrashReport crashReport = (app.core.CrashReport) first;
                    // Kind 14 sends a crash report, resets the rate counter and then blocks the
                    // current thread for the computed delay, pacing the next report.
                    reportQueue.sendReport(crashReport, (app.completion.ResultSource) second);
                    ((AtomicInteger) reportQueue.rateState.counter).set(0);
                    // The base delay spreads reports evenly over a minute: at ratePerMinute 10 it
                    // is 60000 / 10 = 6000 ms.
                    double baseDelay = 60000.0 / reportQueue.ratePerMinute;
                    // The base delay grows by backoffBase raised to the retry exponent and is
                    // capped at 3,600,000 ms (one hour). With base 2, exponent 3 and 6000 ms base,
                    // the delay is 8 × 6000 = 48000 ms, logged as "48.00 s".
                    double delay = Math.min(3.6E06, Math.pow(reportQueue.backoffBase, reportQueue.retryExponent()) * baseDelay);
                    StringBuilder sb = new StringBuilder("Delay for: ");
                    Locale locale = Locale.US;
                    formatArgs[0] = delay / 1000.0;
                    String message = sb.append(String.format(locale, "%.2f", formatArgs)).append(" s for report: ").append(crashReport.reportId).toString();
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", message, null);
                    }
                    try {
                        // An interrupt cuts the sleep short and is swallowed, so the task simply
                        // ends early.
                        Thread.sleep((long) delay);
                    } catch (InterruptedException unused) {
                    }
                    return;
                }
                case 15: {
                    // Kind 15 reports whether work executed. If waiting on the result fails,
                    // executed stays true and that value is reported.
                    String workId = (String) second;
                    app.future.SettableResult settableResult = (app.future.SettableResult) this.third;
                    boolean executed = true;
                    try {
                        executed = (Boolean) settableResult.get();
                    } catch (InterruptedException | ExecutionException unused) {
                    }
                    ((app.work.WorkScheduler) first).onExecuted(workId, executed);
                    return;
                }
                case 16: {
                    // Kind 16 waits for the result in first before starting the worker. Any
                    // failure, from that wait or from startWork, is put into the settable result
                    // instead of being thrown.
                    app.future.SettableResult settableResult = (app.future.SettableResult) second;
                    app.work.WorkRunner workRunner = (app.work.WorkRunner) this.third;
                    try {
                        ((app.tasks.AwaitableResult) first).get();
                        app.workcore.WorkLogger.get().debug(app.work.WorkRunner.TAG, "Starting work for " + workRunner.spec.workerClassName);
                        workRunner.startFuture = workRunner.worker.startWork();
                        // The start future is kept on the runner and also set as the result, so
                        // the result completes when the worker's own future does.
                        settableResult.set(workRunner.startFuture);
                        return;
                    } catch (Throwable error) {
                        settableResult.setException(error);
                        return;
                    }
                }
                case 17: {
                    String workDescription = (String) second;
                    app.work.WorkRunner workRunner = (app.work.WorkRunner) this.third;
                    try {
                        // Kind 17 collects the worker's result. A null result is logged and
                        // treated as a failure, so the runner's result field is left unchanged.
                        app.workcore.WorkResult workResult = (app.workcore.WorkResult) ((app.future.SettableResult) first).get();
                        if (workResult == null) {
                            app.workcore.WorkLogger.get().warning(app.work.WorkRunner.TAG, workRunner.spec.workerClassName + " returned a null result. Treating it as a failure.");
                        } else {
                            app.workcore.WorkLogger.get().debug(app.work.WorkRunner.TAG, String.format("%s returned a %s result.", workRunner.spec.workerClassName, workResult));
                            workRunner.result = workResult;
                        }
                    } catch (CancellationException e) {
                        app.workcore.WorkLogger.get().info(app.work.WorkRunner.TAG, workDescription + " was cancelled", e);
                        return;
                    } catch (InterruptedException | ExecutionException e) {
                        app.workcore.WorkLogger.get().warningWithCause(app.work.WorkRunner.TAG, workDescription + " failed because it threw an exception/error", e);
                        return;
                    } finally {
                        // finish() runs on every path, including cancellation and failure, so the
                        // runner is always finalized exactly once per task.
                        workRunner.finish();
                    }
                    return;
                }
                case 18: {
                    // Kind 18 records whether the web view accepts third-party cookies in the
                    // bundle, then requests signal generation with that bundle as extras. With no
                    // CookieManager available the flag is false.
                    app.zenrodor.ads.CookieSignalRequest signalRequest = (app.zenrodor.ads.CookieSignalRequest) first;
                    Bundle bundle = (Bundle) second;
                    app.zenrodor.ads.SignalCallback signalCallback = (app.zenrodor.ads.SignalCallback) this.third;
                    app.core.WebHelper webHelper = app.container.AppContainer.instance.webHelper;
                    Context context = signalRequest.context;
                    webHelper.getClass();
                    CookieManager cookieManager = app.core.WebHelper.cookieManager();
                    bundle.putBoolean("accept_3p_cookie", cookieManager != null ? cookieManager.acceptThirdPartyCookies(signalRequest.webView) : false);
                    app.requests.RequestBuilder requestBuilder = (app.requests.RequestBuilder) new app.requests.RequestBuilder(3).withExtras(bundle);
                    app.zenrodor.support.MultiRoleHandler.generateSignals(context, new app.requests.RequestData(requestBuilder), signalCallback);
                    return;
                }
                case 19: {
                    // Kind 19 serves a request from a per-cookie-setting cache. The key is true
                    // only for a WebView that accepts third-party cookies; any other target uses
                    // false.
                    app.zenrodor.ads.CookieSignalCache signalCache = (app.zenrodor.ads.CookieSignalCache) first;
                    Object target = second;
                    Pair pair = (Pair) third;
                    boolean isWebView = target instanceof WebView;
                    boolean acceptsThirdPartyCookies = false;
                    if (isWebView) {
                        Context context = signalCache.context;
                        app.container.AppContainer.instance.webHelper.getClass();
                        CookieManager cookieManager = app.core.WebHelper.cookieManager();
                        if (cookieManager != null) {
                            acceptsThirdPartyCookies = cookieManager.acceptThirdPartyCookies((WebView) target);
                        }
                    }
                    HashMap signals = signalCache.signals;
                    Boolean cookieKey = acceptsThirdPartyCookies;
                    app.zenrodor.ads.CachedSignal cachedSignal = (app.zenrodor.ads.CachedSignal) signals.get(cookieKey);
                    if (cachedSignal != null) {
                        app.container.AppContainer.instance.clock.getClass();
                        long currentTimeMillis = System.currentTimeMillis();
                        // A cached entry is delivered only while its expiry is still in the
                        // future; an expired or missing entry falls through to queueing.
                        if (cachedSignal.expiresAt > currentTimeMillis) {
                            signalCache.deliver(cachedSignal, pair, true);
                            return;
                        }
                    }
                    // Unserved requests are queued under the same key, so all requests for a
                    // cookie setting wait in one list. The list is created on first use.
                    HashMap pending = signalCache.pending;
                    List list = (List) pending.get(cookieKey);
                    if (list == null) {
                        list = new ArrayList();
                        pending.put(cookieKey, list);
                    }
                    list.add(pair);
                    return;
                }
                case 20: {
                    ml analytics = (ml) first;
                    String action = (String) second;
                    Pair[] pairs = (Pair[]) third;
                    analytics.getClass();
                    // Kind 20 builds a fresh map from analytics.a, so additions here stay out of
                    // the source map. It adds the action and then each pair, and hands the map to
                    // b with false.
                    ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap(analytics.a);
                    if (!TextUtils.isEmpty("action") && !TextUtils.isEmpty(action)) {
                        concurrentHashMap.put("action", action);
                    }
                    for (Pair pair : pairs) {
                        String key = (String) pair.first;
                        String value = (String) pair.second;
                        // Pairs with an empty key or an empty value are skipped. A later pair with
                        // the same key overwrites an earlier one, including "action".
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            concurrentHashMap.put(key, value);
                        }
                    }
                    analytics.b(concurrentHashMap, false);
                    return;
                }
                case 21: {
                    // Kind 21 enables or disables the four constraint proxy receivers from boolean
                    // extras. A missing extra reads as false, so that proxy is disabled.
                    BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) third;
                    Context context = (Context) second;
                    Intent intent = (Intent) first;
                    try {
                        boolean batteryNotLow = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                        boolean batteryCharging = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                        boolean storageNotLow = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                        boolean networkState = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                        app.workcore.WorkLogger.get().debug(ConstraintProxyUpdateReceiver.a,
                                "Updating proxies: BatteryNotLowProxy enabled (" + batteryNotLow
                                + "), BatteryChargingProxy enabled (" + batteryCharging + "), StorageNotLowProxy (" + storageNotLow
                                + "), NetworkStateProxy enabled (" + networkState + ")");
                        app.utils.FileUtils.setComponentEnabled(context, ConstraintProxy$BatteryNotLowProxy.class, batteryNotLow);
                        app.utils.FileUtils.setComponentEnabled(context, ConstraintProxy$BatteryChargingProxy.class, batteryCharging);
                        app.utils.FileUtils.setComponentEnabled(context, ConstraintProxy$StorageNotLowProxy.class, storageNotLow);
                        app.utils.FileUtils.setComponentEnabled(context, ConstraintProxy$NetworkStateProxy.class, networkState);
                    } finally {
                        // The pending broadcast result is finished in finally, so the broadcast is
                        // completed even if toggling a component throws.
                        pendingResult.finish();
                    }
                    return;
                }
                case 22: {
                    // Kind 22 passes the context and the request payload to Ub and calls v with
                    // the load callback.
                    app.provider.RequestPayload payload = ((app.requests.RequestData) second).payload;
                    app.callbacks.LoadCallback loadCallback = (app.callbacks.LoadCallback) third;
                    Context context = (Context) first;
                    new Ub(0, context, payload).v(loadCallback);
                    return;
                }
                case 23: {
                    app.handlers.ListenerHolder listenerHolder = (app.handlers.ListenerHolder) first;
                    String name = (String) second;
                    HashMap map = (HashMap) third;
                    // Kind 23 forwards the name and map to the holder's listener; when no listener
                    // is set, the event is dropped.
                    aa listener = (Ce) listenerHolder.listener;
                    if (listener != null) {
                        listener.r(name, map);
                    }
                    return;
                }
                case 24: {
                    String specId = (String) second;
                    // Kind 24 starts tracking a work spec that has constraints. A missing spec, or
                    // one without constraints, leaves the monitor untouched.
                    app.specs.SpecEntry specEntry = ((WorkDatabase) first).n().j(specId);
                    if (specEntry == null || !specEntry.hasConstraints()) {
                        return;
                    }
                    // Both collections and the controller update change under the monitor's lock,
                    // so the controller always receives the full tracked set, including the new
                    // spec.
                    synchronized (((app.constraints.ConstraintMonitor) this.third).lock) {
                        ((app.constraints.ConstraintMonitor) this.third).specsById.put(specId, specEntry);
                        ((app.constraints.ConstraintMonitor) this.third).trackedSpecs.add(specEntry);
                        app.constraints.ConstraintMonitor constraintMonitor = (app.constraints.ConstraintMonitor) this.third;
                        constraintMonitor.controller.replace(constraintMonitor.trackedSpecs);
                    }
                    // break leaves the switch and falls to the end of run(), the same as the
                    // return used by the other cases.
                    break;
                }
                case 25:
                    ((app.work.WorkHost) first).processor.enqueue((String) second, (app.deferred.ImageDecoderFactory) third);
                    return;
                case 26: {
                    // Kind 26 dispatches a consent action by name to handlers in order. An empty
                    // name is logged and ignored, and empty args become an empty JSON object.
                    String actionName = (String) first;
                    if (TextUtils.isEmpty(actionName)) {
                        Log.d("UserMessagingPlatform", "Error on action: empty action name");
                        return;
                    }
                    String args = (String) second;
                    // The name is lowercased once with the default locale, and the same lowercase
                    // form goes to logs and to every handler.
                    String lowerCase = actionName.toLowerCase();
                    JSONObject jSONObject = new JSONObject();
                    if (!TextUtils.isEmpty(args)) {
                        try {
                            jSONObject = new JSONObject(args);
                        } catch (JSONException unused) {
                            // Args that fail to parse stop the action entirely; no handler is
                            // called.
                            Log.d("UserMessagingPlatform", "Action[" + lowerCase + "]: failed to parse args: " + args);
                            return;
                        }
                    }
                    app.consent.ConsentActionHandler[] handlers = (app.consent.ConsentActionHandler[]) third;
                    Log.d("UserMessagingPlatform", "Action[" + lowerCase + "]: " + jSONObject.toString());
                    // Each handler runs on its own executor while this thread blocks for its
                    // answer. The first handler returning true ends the loop, and later handlers
                    // are not tried.
                    for (app.consent.ConsentActionHandler handler : handlers) {
                        FutureTask futureTask = new FutureTask(new app.handlers.MultiCallable(handler, lowerCase, jSONObject, 7));
                        handler.executor().execute(futureTask);
                        try {
                            if (((Boolean) futureTask.get()).booleanValue()) {
                                return;
                            }
                        } catch (ExecutionException e) {
                            Log.d("UserMessagingPlatform", app.text.ExceptionHelper.join("Failed to run Action[", lowerCase, "]: "), e.getCause());
                        } catch (InterruptedException e) {
                            Log.d("UserMessagingPlatform", "Thread interrupted for Action[" + lowerCase + "]: ", e);
                        }
                    }
                    return;
                }
            }
        } catch (Throwable t) {
            // rethrow always throws, so this throw statement never completes; it only tells the
            // compiler the method cannot fall through.
            throw rethrow(t);
        }
    }

    /**
     * Throws t as-is through an unchecked cast to T. T is inferred as RuntimeException at the call
     * site, so checked exceptions escape run() without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
}
