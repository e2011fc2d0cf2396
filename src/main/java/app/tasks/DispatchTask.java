/*
 * Runs one of thirty kinds of posted work, chosen by the integer kind and fed by the two object
 * slots, first and second. Most kinds cast the slots to the types their branch expects and pass
 * them to measurement components: service retries and queued work, session ids, consent and
 * trigger updates, and the one-time start-up of the measurement runtime in kind 3. Other kinds
 * finish task results and continuations, drain a worker queue, stop an activity through
 * reflection, set a tab typeface, update a pattern view, or load an ad. Whoever builds an instance
 * must put objects of the right types in the right slots for its kind, or run fails with a
 * ClassCastException.
 */
package app.tasks;

import app.adrequest.AdLoader;
import app.adrequest.AdRequest;
import app.ads.AdHolder;
import app.adlog.AdLog;
import app.callbacks.EventInterceptor;
import app.common.ObjectUtils;
import app.compat.LifecycleCallbacks;
import app.compat.Recreator;
import app.concurrent.ContinuationTask;
import app.concurrent.ExceptionSink;
import app.concurrent.ListenerTask;
import app.concurrent.ResultSink;
import app.concurrent.TaskCompletion;
import app.concurrent.TaskContinuation;
import app.concurrent.TaskException;
import app.concurrent.TaskExecutor;
import app.concurrent.TaskExecutors;
import app.concurrent.TaskResult;
import app.connection.ServiceRequest;
import app.context.ErrorLevel;
import app.device.DeviceUtils;
import app.dispatch.AppConfig;
import app.dispatch.AppInfo;
import app.dispatch.AppMeasurementImpl;
import app.dispatch.ConfigFetcher;
import app.dispatch.ConsentSettings;
import app.dispatch.ConsentState;
import app.dispatch.ConsentStatus;
import app.dispatch.ConsentSyncTask;
import app.dispatch.ConsentSyncer;
import app.dispatch.ConsentType;
import app.dispatch.DelayedRunnable;
import app.dispatch.DmaConsentTask;
import app.dispatch.EventStore;
import app.dispatch.FirstOpenStore;
import app.dispatch.Flags;
import app.dispatch.HealthMonitor;
import app.dispatch.InternalLogger;
import app.dispatch.JobCallback;
import app.dispatch.JobSchedulerHelper;
import app.dispatch.JobServiceHelper;
import app.dispatch.LoggerFactory;
import app.dispatch.ManifestResolver;
import app.dispatch.PrefListener;
import app.dispatch.PreferenceStore;
import app.dispatch.ReferrerRequest;
import app.dispatch.RemoteConfigState;
import app.dispatch.ReportingHelper;
import app.dispatch.ScreenEventHandler;
import app.dispatch.ScreenInfo;
import app.dispatch.ScreenReceiver;
import app.dispatch.ScreenTracker;
import app.dispatch.ServiceApi;
import app.dispatch.ServiceBinder;
import app.dispatch.ServiceCall;
import app.dispatch.ServiceController;
import app.dispatch.ServiceHub;
import app.dispatch.ServiceInfo;
import app.dispatch.SessionManager;
import app.dispatch.TaskRunnable;
import app.dispatch.ThreadChecker;
import app.dispatch.TriggerUri;
import app.dispatch.UploadTask;
import app.dispatch.UtilsHelper;
import app.dispatch.WorkerComponent;
import app.futures.FutureUtils;
import app.futures.access.ListenableFutureWrapper;
import app.pattern.PatternCell;
import app.queue.QueueHolder;
import app.receivers.ReceiverApi26;
import app.receivers.ReceiverApi33;
import app.text.Strings;
import app.threads.ThreadUtils;
import app.workers.ErrorLogger;
import app.workers.WorkerQueue;
import app.wrappers.AdIdProvider;

import android.app.Application;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.appcompat.app.D_2;

import com.andrognito.patternlockview.PatternLockView;
import com.google.android.gms.internal.ads.F5_2;
import com.google.android.gms.internal.measurement.B_2;
import com.google.android.gms.internal.measurement.L_2;
import com.google.android.gms.internal.measurement.N3_2;
import com.google.android.gms.internal.measurement.U_2;
import com.google.android.gms.internal.measurement.z_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.ss.bottomnavigation.TabItem;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The object is immutable apart from first, so the same instance can be posted again and again, as
 * drainQueue and kind 1 do, without losing which branch it belongs to.
 */
public final class DispatchTask implements Runnable {
    /**
     * Picks the branch in run and in toString. Values 0 through 28 have their own case; any other
     * value, including negatives, falls to the ad-loading default branch.
     */
    public final int kind;
    /**
     * Left non-final because drainQueue replaces it with the next queued Runnable before handing
     * this same object back to its dispatcher.
     */
    public Object first;
    /**
     * Fixed for the life of the task. In most branches it holds the owning component (event store,
     * handler, controller or task wrapper) that the value in first is applied to.
     */
    public final Object second;

    /**
     * General constructor: the caller sets the kind and must place each object in the slot that
     * the matching branch of run casts it from.
     */
    public DispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // Same as the three-argument form, with the two objects given in reversed order.
    public DispatchTask(int kind, Object second, Object first, boolean swapped) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 11: the screen, which may be null, goes in first and the handler in second. A null
     * handler is rejected here, so the failure shows at creation rather than on the worker thread.
     */
    public DispatchTask(ScreenEventHandler handler, ScreenInfo screen) {
        this.kind = 11;
        this.first = screen;
        Objects.requireNonNull(handler);
        this.second = handler;
    }

    /**
     * Kind 5: the receiver that gets the session id goes in first and the store in second. A null
     * store is rejected at creation.
     */
    public DispatchTask(EventStore store, L_2 receiver) {
        this.kind = 5;
        this.first = receiver;
        Objects.requireNonNull(store);
        this.second = store;
    }

    /**
     * Kind 14: queueTask reads the controller from first and the Runnable to queue from second.
     */
    public DispatchTask(JobServiceHelper helper, ServiceController controller, Runnable task) {
        this.kind = 14;
        this.first = controller;
        this.second = task;
    }

    /**
     * Kind 2: the service goes in first and the request in second, which is where case 2 reads the
     * package name and owner from.
     */
    public DispatchTask(ReferrerRequest request, B_2 service, ReferrerRequest unused) {
        this.kind = 2;
        this.first = service;
        this.second = request;
    }

    /**
     * Handles a lost service connection for kind 13: first holds the failed request, second the
     * tracker whose handler owns the connection.
     */
    private final void scheduleRetry() {
        ScreenEventHandler handler = ((ScreenTracker) this.second).handler;
        // The stale service is cleared first, so work that runs before the reconnect finishes sees
        // no service and takes its no-service path.
        handler.service = null;
        // Error code 7777 asks for a delayed reconnect instead of an immediate one.
        if (((ServiceRequest) this.first).errorCode == 7777) {
            // The single-thread scheduler is created on first need and kept on the handler, so
            // repeated retries share one thread instead of each making a pool.
            if (handler.retryExecutor == null) {
                handler.retryExecutor = Executors.newScheduledThreadPool(1);
            }
            // The delay in milliseconds comes from the retryDelay flag; the scheduled task wraps
            // this same instance as its payload.
            handler.retryExecutor.schedule(new TaskRunnable(2, this),
                    ((Long) Flags.retryDelay.get(null)).longValue(), TimeUnit.MILLISECONDS);
            return;
        }
        // Any other error code reconnects at once on the calling thread.
        handler.connect();
    }

    /**
     * Adds a Runnable to the controller's pending list for kind 14 and then asks the controller to
     * work through that list.
     */
    private final void queueTask() {
        ServiceController controller = (ServiceController) this.first;
        controller.checkStarted();
        Runnable task = (Runnable) this.second;
        // The thread check comes before the list is touched, since pendingTasks has no locking of
        // its own here.
        controller.getWorker().checkThread();
        // The list is created lazily, so a controller that never gets queued work never allocates
        // one.
        if (controller.pendingTasks == null) {
            controller.pendingTasks = new ArrayList<>();
        }
        controller.pendingTasks.add(task);
        // Called right after adding, so the new task can run straight away if the controller is
        // ready for it.
        controller.processPending();
    }

    /**
     * Kind 15: reports a finished job back to the job service. first holds the helper, second the
     * JobParameters of the job to finish.
     */
    private final void finishJob() {
        JobServiceHelper helper = (JobServiceHelper) this.first;
        JobParameters parameters = (JobParameters) this.second;
        // Logged at verbose level under the tag FA before the job is reported done.
        Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
        ((JobCallback) (Service) helper.service).onJobFinished(parameters);
    }

    /**
     * Kind 17: first starts as the Runnable to run and second holds the queue it came from; the
     * loop keeps pulling later tasks off that queue.
     */
    private final void drainQueue() {
        QueueHolder holder = (QueueHolder) this.second;
        WorkerQueue dispatcher = holder.dispatcher;
        // Counts tasks run in this pass; the counter is only compared once it reaches 16.
        int count = 0;
        // Runs queued tasks in place; after 16 of them it hands itself back to the dispatcher if one is needed.
        do {
            try {
                ((Runnable) this.first).run();
            } catch (Throwable e) {
                ErrorLogger.handleException(ErrorLevel.INSTANCE, e);
            }
            // A null from the queue ends the pass without dispatching, leaving nothing behind.
            Runnable next = holder.nextTask();
            if (next == null) {
                return;
            }
            // Storing the next task in first is what lets a later dispatch of this same object
            // pick up where this pass stopped.
            this.first = next;
        } while (++count < 16 || !dispatcher.isDispatchNeeded(holder));
        // Re-posting this object rather than a new one carries the stored next task along, and the
        // counter restarts at zero on the next run.
        dispatcher.dispatch(holder, this);
    }

    /**
     * Kind 18: stores whatever object is in second as the lifecycle callbacks' current activity.
     */
    private final void assignField() {
        ((LifecycleCallbacks) this.first).currentActivity = this.second;
    }

    /**
     * Kind 19: first must be the Application and second the callbacks object that was registered
     * on it.
     */
    private final void unregisterCallbacks() {
        ((Application) this.first).unregisterActivityLifecycleCallbacks((LifecycleCallbacks) this.second);
    }

    /**
     * Kind 20: stops an activity through methods looked up by reflection, with the token in first
     * and the activity in second.
     */
    private final void stopActivity() {
        Object token = this.first;
        try {
            Method withReason = Recreator.stopWithReason;
            Object activity = this.second;
            // The method that takes a reason string is preferred when it was found; the
            // three-argument form is used only when it is null.
            if (withReason != null) {
                withReason.invoke(token, activity, Boolean.FALSE, "AppCompat recreation");
                return;
            }
            Recreator.stopWithoutReason.invoke(token, activity, Boolean.FALSE);
        } catch (RuntimeException e) {
            // Only the platform's own "Unable to stop" failure is passed on.
            if (e.getClass() == RuntimeException.class && e.getMessage() != null
                    && e.getMessage().startsWith("Unable to stop")) {
                throw e;
            }
        } catch (Throwable e) {
            // Any non-runtime throwable, including checked failures from the reflective call, is
            // logged here and not rethrown.
            Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
        }
    }

    /**
     * Kind 21: runs the continuation in second on the finished result in first and stores what it
     * returns in the continuation's own result.
     */
    private final void deliverResult() {
        // A canceled input cancels the output without calling the continuation at all.
        if (((TaskResult) this.first).canceled) {
            ((ContinuationTask) this.second).result.setCanceled();
            return;
        }
        Object value;
        try {
            value = ((ContinuationTask) this.second).continuation.then((TaskResult) this.first);
        } catch (TaskException exception) {
            // A TaskException that wraps an Exception is unwrapped, so listeners see the original
            // cause; otherwise the wrapper itself is stored.
            if (exception.getCause() instanceof Exception) {
                ((ContinuationTask) this.second).result.setException((Exception) exception.getCause());
                return;
            }
            ((ContinuationTask) this.second).result.setException(exception);
            return;
        } catch (Exception exception) {
            ((ContinuationTask) this.second).result.setException(exception);
            return;
        }
        ((ContinuationTask) this.second).result.setResult(value);
    }

    /**
     * Kind 22: the continuation returns a further TaskResult, and the continuation task is chained
     * to it so that it settles when that result does.
     */
    private final void applyContinuation() {
        ContinuationTask task = (ContinuationTask) this.second;
        TaskResult result = task.result;
        TaskResult next;
        try {
            next = (TaskResult) task.continuation.then((TaskResult) this.first);
        } catch (TaskException exception) {
            if (exception.getCause() instanceof Exception) {
                result.setException((Exception) exception.getCause());
                return;
            }
            result.setException(exception);
            return;
        } catch (Exception exception) {
            result.setException(exception);
            return;
        }
        // A null result from the continuation is reported as a NullPointerException through the
        // task's own failure callback rather than being stored straight into the result.
        if (next == null) {
            task.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // The direct executor runs the success, failure and cancel callbacks on whatever thread
        // completes the next result, with no extra hop between threads.
        TaskExecutor executor = TaskExecutors.DIRECT;
        next.addOnSuccessListener(executor, task);
        next.addOnFailureListener(executor, task);
        next.addOnCanceledListener(executor, task);
    }

    /**
     * Kind 23: calls the completion listener with the finished result while holding the lock on
     * the wrapper's target object.
     */
    private final void removeTask() {
        synchronized (((ListenerTask) this.second).target) {
            ((TaskCompletion) ((ListenerTask) this.second).listener).onComplete((TaskResult) this.first);
        }
    }

    /**
     * Kind 24: hands the result's exception to the failure listener, under the same lock as the
     * other listener kinds.
     */
    private final void setException() {
        synchronized (((ListenerTask) this.second).target) {
            ExceptionSink sink = (ExceptionSink) ((ListenerTask) this.second).listener;
            Exception exception = ((TaskResult) this.first).getException();
            // Only reached for failed results, so a null exception here breaks that precondition
            // and fails before the listener is called.
            ObjectUtils.checkNotNull(exception);
            sink.onFailure(exception);
        }
    }

    /**
     * Kind 25: passes the result's value to the success listener under the target lock; a null
     * value is passed on as it is.
     */
    private final void setResult() {
        synchronized (((ListenerTask) this.second).target) {
            ((ResultSink) ((ListenerTask) this.second).listener).onSuccess(((TaskResult) this.first).getResult());
        }
    }

    /**
     * Kind 26: a success continuation that reads the result's value and returns a TaskResult,
     * which the wrapper is then chained to.
     */
    private final void propagateResult() {
        ListenerTask task = (ListenerTask) this.second;
        TaskResult next;
        try {
            next = ((TaskContinuation) task.target).then(((TaskResult) this.first).getResult());
        } catch (TaskException exception) {
            if (exception.getCause() instanceof Exception) {
                task.onFailure((Exception) exception.getCause());
                return;
            }
            task.onFailure(exception);
            return;
        } catch (CancellationException exception) {
            // A CancellationException from the continuation marks the wrapper canceled rather than
            // failed.
            task.onCanceled();
            return;
        } catch (Exception exception) {
            task.onFailure(exception);
            return;
        }
        // As in applyContinuation, a null result is reported as a NullPointerException failure.
        if (next == null) {
            task.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        TaskExecutor executor = TaskExecutors.DIRECT;
        next.addOnSuccessListener(executor, task);
        next.addOnFailureListener(executor, task);
        next.addOnCanceledListener(executor, task);
    }

    /**
     * Kind 27: runs the Callable in second and completes the result in first with its value or its
     * failure.
     */
    private final void callAndSet() {
        TaskResult result = (TaskResult) this.first;
        try {
            result.setResult(((Callable) this.second).call());
        } catch (Exception exception) {
            result.setException(exception);
        } catch (Throwable throwable) {
            // Errors and other non-Exception throwables are wrapped in a RuntimeException, because
            // setException accepts only an Exception.
            result.setException(new RuntimeException(throwable));
        }
    }

    /**
     * Kind 28: passes the cell in first, together with four of the view's own fields and null, to
     * the view in second.
     */
    private final void applyPattern() {
        PatternLockView view = (PatternLockView) this.second;
        view.i(view.L, view.K, view.M, view.i0, (PatternCell) this.first, null);
    }

    /**
     * Runs on whichever thread executes the task; most measurement branches check their own thread
     * rules before touching shared state.
     */
    @Override
    public final void run() {
        // Each case ends in return, so exactly one branch runs per call and nothing falls through.
        switch (this.kind) {
            case 0: {
                EventInterceptor outer = (EventInterceptor) this.second;
                // first holds the future to inspect and second the interceptor whose callbacks
                // report the outcome.
                Future fut = (FutureResult) this.first;

                // Fast path: a failed future reports its cause without blocking.
                if (fut instanceof ListenableFutureWrapper) {
                    FutureState lfut = (FutureState) (ListenableFutureWrapper) fut;
                    Object value;
                    Throwable errOfFut;
                    if (lfut instanceof SuccessFuture && (value = lfut.value) instanceof FailureHolder) {
                        errOfFut = ((FailureHolder) value).cause;
                    } else {
                        errOfFut = null;
                    }
                    // A null cause means the fast path found no stored failure, so the blocking
                    // check below runs.
                    if (errOfFut != null) {
                        outer.onFailure(errOfFut);
                        return;
                    }
                }

                try {
                    // The IllegalStateException thrown here is caught by the Throwable handler
                    // below, so a future that is not done reaches onFailure instead of leaving
                    // run.
                    if (!fut.isDone()) {
                        throw new IllegalStateException(Strings.format("Future was expected to be done: %s", fut));
                    }

                    // The value is thrown away; the call only serves to raise the failure of a
                    // future that completed badly.
                    FutureUtils.getUninterruptibly(fut);
                } catch (ExecutionException exception) {
                    // The cause is unwrapped so the interceptor sees the real failure, not the
                    // ExecutionException around it.
                    outer.onFailure(exception.getCause());

                    return;
                } catch (Throwable exception) {
                    outer.onFailure(exception);

                    return;
                }

                // Reached only when the future completed normally.
                EventStore inner = (EventStore) outer.store;
                inner.checkThread();
                outer.onSuccess();

                // Clears the ready flag and sets state 1 before flushing, so the flush below runs
                // with the updated state.
                inner.ready = false;
                inner.state = 1;

                LoggerFactory log = ((AppMeasurementImpl) inner.app).logger;
                AppMeasurementImpl.checkInitialized(log);
                log.debugLog.log(
                        ((TriggerUri) outer.trigger).uri,
                        "Successfully registered trigger URI");

                // Flushes the store after the trigger URI is logged as registered.
                inner.flush();

                return;
            }
            case 1: {
                // Kind 1: first is the component that owns the worker and second the upload task.
                WorkerComponent outer = (WorkerComponent) this.first;

                outer.checkActive();

                // On the main thread the task re-posts itself to the worker and returns, so the
                // upload logic only runs off the main thread.
                if (ThreadUtils.isMainThread()) {
                    outer.getWorker().post(this);
                } else {
                    UploadTask inner = (UploadTask) this.second;
                    // Reading and zeroing pendingTime together makes repeated runs idempotent: a
                    // task posted twice with pendingTime 5000 executes on the first run and does
                    // nothing on the second, which sees 0.
                    boolean runNext = inner.pendingTime != 0L;
                    inner.pendingTime = 0L;
                    if (runNext) {
                        inner.execute();
                    }
                }

                return;
            }
            case 2: {
                // Kind 2: second is the request, whose owner leads to the measurement instance and
                // its worker; first is the service that is called.
                ReferrerRequest outer_2 = (ReferrerRequest) this.second;
                AppMeasurementImpl inner_2 = outer_2.owner.app;
                ThreadChecker checker = inner_2.worker;
                AppMeasurementImpl.checkInitialized(checker);
                checker.checkThread();

                // The only thing sent to the service is a Bundle with the package name under
                // package_name.
                Bundle packageBundle = new Bundle();
                packageBundle.putString("package_name", outer_2.packageName);

                B_2 bp = (B_2) this.first;
                try {
                    F5_2 referrerService = (z_2) bp;
                    Parcel parcel = referrerService.d0();
                    com.google.android.gms.internal.measurement.y_2.b(parcel, packageBundle);
                    Parcel reply = referrerService.b0(parcel, 1);
                    Bundle result = (Bundle) com.google.android.gms.internal.measurement.y_2.a(reply,
                            Bundle.CREATOR);
                    reply.recycle();

                    if (result == null) {
                        // A null response is logged as an error and not treated as an exception.
                        LoggerFactory log = inner_2.logger;
                        AppMeasurementImpl.checkInitialized(log);
                        log.errorLog.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception excst) {
                    LoggerFactory log = inner_2.logger;
                    AppMeasurementImpl.checkInitialized(log);
                    log.errorLog.log(
                            excst.getMessage(),
                            "Exception occurred while retrieving the Install Referrer");
                }
                ThreadChecker checker1 = inner_2.worker;
                AppMeasurementImpl.checkInitialized(checker1);
                checker1.checkThread();

                throw new IllegalStateException("Unexpected call on client side");
            }
            case 3: {
                // Kind 3 starts up the measurement runtime: second is the runtime and first
                // carries the start timestamp and optional launch params.
                ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
                AppMeasurementImpl outerQ = (AppMeasurementImpl) this.second;
                ServiceInfo screeningInfo = (ServiceInfo) this.first;

                ThreadChecker threadChecker = outerQ.worker;
                LoggerFactory logger = outerQ.logger;
                PreferenceStore settings = outerQ.preferences;
                UtilsHelper helper = outerQ.utils;
                AppMeasurementImpl.checkInitialized(threadChecker);

                threadChecker.checkThread();

                AppConfig conf = outerQ.config;
                // The config fetcher, session manager, reporting helper and screen handler are
                // created and stored on the runtime before any other start-up step uses them.
                ConfigFetcher appConf = new ConfigFetcher(outerQ);
                appConf.initialize();
                outerQ.configFetcher = appConf;

                U_2 install = screeningInfo.params;
                // A missing params object gives an install era of 0, which is passed to the
                // SessionManager together with the start timestamp.
                long installEra = install == null ? 0L : install.A;
                long startEra = screeningInfo.timestamp;

                SessionManager session = new SessionManager(outerQ, startEra, installEra);
                session.init();
                outerQ.session = session;

                ReportingHelper eventStats = new ReportingHelper(outerQ);
                eventStats.init();
                outerQ.reportingHelper = eventStats;
                ScreenEventHandler screenHandler = new ScreenEventHandler(outerQ);
                screenHandler.init();
                outerQ.screenHandler = screenHandler;

                // Each component below is set up only once: a second attempt throws
                // IllegalStateException, and a success bumps initializedComponents, which is
                // checked against expectedComponents later on.
                AppMeasurementImpl utilsApp = (AppMeasurementImpl) helper.app;
                if (helper.initialized)
                    throw new IllegalStateException("Can't initialize twice");
                helper.checkThread();
                // A zero random id is drawn again once; a second zero is logged and then stored as
                // it is.
                Random rand = new SecureRandom();
                long randId = rand.nextLong();
                if (randId == 0L) {
                    randId = rand.nextLong();
                    if (randId == 0L) {
                        LoggerFactory ulog = ((AppMeasurementImpl) helper.app).logger;
                        AppMeasurementImpl.checkInitialized(ulog);

                        ulog.traceLog.log("Utils falling back to Random for random id");
                    }
                }

                helper.randomId.set(randId);
                utilsApp.initializedComponents.incrementAndGet();
                helper.initialized = true;

                // The preference store opens its private SharedPreferences file and records
                // whether the app has been opened before.
                if (settings.initialized)
                    throw new IllegalStateException("Can't initialize twice");
                else {
                    SharedPreferences repo = settings.prefs = ((AppMeasurementImpl) settings.app).context
                            .getSharedPreferences(
                                    "com.google.android.gms.measurement.prefs",
                                    Context.MODE_PRIVATE);

                    // has_been_opened is read before it is written, so hasBeenOpened is false only
                    // on the first start; the flag is then saved for later starts.
                    settings.hasBeenOpened = repo.getBoolean("has_been_opened", false);

                    if (!settings.hasBeenOpened) {
                        SharedPreferences.Editor editor = settings.prefs.edit();
                        editor.putBoolean("has_been_opened", true);
                        editor.apply();
                    }
                }

                // Negative flag values are raised to 0, and the checkArgument below needs the
                // timeout to be above 0, so a flag value of 0 or less stops start-up here.
                long monitorTimeout = Math.max(0L, ((Long) Flags.healthMonitorTimeout.get(null)).longValue());
                HealthMonitor healthMonitor = new HealthMonitor();
                healthMonitor.store = settings;

                ObjectUtils.checkNotEmpty("health_monitor");
                ObjectUtils.checkArgument(monitorTimeout > 0L);

                // The three keys share the health_monitor prefix that checkNotEmpty was given just
                // above.
                healthMonitor.startKey = "health_monitor:start";
                healthMonitor.countKey = "health_monitor:count";
                healthMonitor.valueKey = "health_monitor:value";
                healthMonitor.timeout = monitorTimeout;

                settings.healthMonitor = healthMonitor;
                ((AppMeasurementImpl) settings.app).initializedComponents.incrementAndGet();
                settings.initialized = true;

                SessionManager identity = outerQ.session;
                // Identity setup also throws on a second attempt.
                if (identity.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                AppMeasurementImpl hub = (AppMeasurementImpl) identity.app;
                LoggerFactory hubLog = hub.logger;
                AppMeasurementImpl.checkInitialized(hubLog);
                hubLog.verboseLog.log(identity.sdkVersion, identity.dynamiteVersion,
                        "sdkVersion bundled with app, dynamiteVersion");
                Context ctx = hub.context;
                String packageName = ctx.getPackageName();
                PackageManager pkmgr = ctx.getPackageManager();
                int ver;
                // Defaults cover each failure below: installer stays unknown if the lookup throws,
                // and the app name and version stay Unknown if package info cannot be read.
                String installer = "unknown";
                String appName;
                String version = "Unknown";

                if (pkmgr == null) {
                    AppMeasurementImpl.checkInitialized(hubLog);
                    hubLog.errorLog.log(
                            LoggerFactory.anonymize(packageName),
                            "PackageManager is null, app identity information might be inaccurate. appId");
                    // Integer.MIN_VALUE marks a version code that could not be read, in this
                    // branch and in the two below.
                    ver = Integer.MIN_VALUE;
                    appName = "Unknown";
                    version = "Unknown";
                } else {
                    try {
                        installer = pkmgr.getInstallerPackageName(packageName);
                    } catch (IllegalArgumentException ex) {
                        AppMeasurementImpl.checkInitialized(hubLog);
                        hubLog.errorLog.log(
                                LoggerFactory.anonymize(packageName),
                                "Error retrieving app installer package name. appId");
                    }

                    // A null installer is recorded as manual_install; one specific store package
                    // name is stored as an empty string; any other name is kept.
                    if (installer == null) {
                        installer = "manual_install";
                    } else if ("com.android.vending".equals(installer)) {
                        installer = "";
                    }

                    appName = "Unknown";
                    try {
                        PackageInfo pkgInfo = pkmgr.getPackageInfo(ctx.getPackageName(), 0);

                        if (pkgInfo != null) {
                            CharSequence appl = pkmgr.getApplicationLabel(pkgInfo.applicationInfo);
                            appName = !TextUtils.isEmpty(appl) ? appl.toString() : "Unknown";
                            version = pkgInfo.versionName;
                            ver = pkgInfo.versionCode;
                        } else {
                            ver = Integer.MIN_VALUE;
                            appName = "Unknown";
                            version = "Unknown";
                        }
                    } catch (PackageManager.NameNotFoundException exception) {
                        AppMeasurementImpl.checkInitialized(hubLog);

                        hubLog.errorLog.log(
                                LoggerFactory.anonymize(packageName),
                                appName,
                                "Error retrieving package info. appId, appName");
                        ver = Integer.MIN_VALUE;
                    }
                }

                identity.packageName = packageName;
                identity.installer = installer;
                identity.versionName = version;
                identity.versionCode = ver;
                identity.appName = appName;
                identity.installTimestamp = 0L;

                // The collection state only selects the log messages below; the identity fields
                // are filled in whatever state is returned.
                int gmiid = hub.getCollectionState();

                switch (gmiid) {
                    case 0 -> {
                        AppMeasurementImpl.checkInitialized(hubLog);

                        hubLog.verboseLog.log("App measurement collection enabled");
                    }
                    case 1 -> {
                        AppMeasurementImpl.checkInitialized(hubLog);

                        hubLog.infoLog.log("App measurement deactivated via the manifest");
                    }
                    case 3 -> {
                        AppMeasurementImpl.checkInitialized(hubLog);

                        hubLog.infoLog.log(
                                "App measurement disabled by setAnalyticsCollectionEnabled(false)");
                    }
                    case 4 -> {
                        AppMeasurementImpl.checkInitialized(hubLog);

                        hubLog.infoLog.log("App measurement disabled via the manifest");
                    }
                    case 6 -> {
                        AppMeasurementImpl.checkInitialized(hubLog);

                        hubLog.warnLog.log(
                                "App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                    }
                    case 7 -> {
                        AppMeasurementImpl.checkInitialized(hubLog);

                        hubLog.infoLog.log(
                                "App measurement disabled via the global data collection setting");
                    }
                    case 8 -> {
                        AppMeasurementImpl.checkInitialized(hubLog);

                        hubLog.infoLog.log(
                                "App measurement disabled due to denied storage consent");
                    }
                    // Values with no case, such as 2 or 5, log both disabled and invalid state.
                    default -> {
                        AppMeasurementImpl.checkInitialized(hubLog);

                        hubLog.infoLog.log("App measurement disabled");

                        AppMeasurementImpl.checkInitialized(hubLog);

                        hubLog.invalidLog.log("Invalid scion state in identity");
                    }
                }

                // Starts empty so a failed lookup leaves an empty app id rather than a stale one.
                identity.googleAppId = "";

                try {
                    String appId = ManifestResolver.resolve(ctx, hub.customAppId);

                    identity.googleAppId = !TextUtils.isEmpty(appId) ? appId : "";
                    // The enabled message with the app id is logged only when the state was 0.
                    if (gmiid == 0) {
                        AppMeasurementImpl.checkInitialized(hubLog);

                        hubLog.verboseLog.log(
                                identity.packageName,
                                identity.googleAppId,
                                "App measurement enabled for app package, google app id");
                    }
                } catch (IllegalStateException illegalState) {
                    AppMeasurementImpl.checkInitialized(hubLog);

                    hubLog.errorLog.log(
                            LoggerFactory.anonymize(packageName),
                            illegalState,
                            "Fetching Google App Id failed with exception. appId");
                }

                // The safelist resource id comes from manifest metadata; a missing bundle or key
                // leaves the list null, and a missing resource is logged.
                List<String> safelistedEvents = null;
                identity.safelistedEvents = null;
                AppConfig digger = hub.config;
                AppMeasurementImpl configApp = (AppMeasurementImpl) digger.app;

                ObjectUtils.checkNotEmpty("analytics.safelisted_events");
                Integer rid;

                BaseBundle meta = digger.getMetadata();
                if (meta == null) {
                    LoggerFactory metaLog = configApp.logger;

                    AppMeasurementImpl.checkInitialized(metaLog);
                    metaLog.errorLog.log("Failed to load metadata: Metadata bundle is null");
                    rid = null;
                } else if (meta.containsKey("analytics.safelisted_events")) {
                    rid = meta.getInt("analytics.safelisted_events");
                } else {
                    rid = null;
                }

                if (rid != null) {
                    try {
                        String[] items =
                                configApp
                                        .context
                                        .getResources()
                                        .getStringArray(rid);

                        if (items != null)
                            safelistedEvents = Arrays.asList(items);
                    } catch (Resources.NotFoundException nfe) {
                        LoggerFactory metaLog = configApp.logger;
                        AppMeasurementImpl.checkInitialized(metaLog);

                        metaLog.errorLog.log(
                                nfe, "Failed to load string array from metadata: resource not found");
                    }
                }

                // The list is only kept when every entry is a valid event name.
                if (safelistedEvents != null) {
                    // An empty list is logged and ignored; a non-empty list is checked name by
                    // name and stops at the first invalid one, leaving safelistedEvents null.
                    if (!safelistedEvents.isEmpty()) {
                        Iterator<String> evItr = safelistedEvents.iterator();
                        while (true) {
                            if (evItr.hasNext()) {
                                String eventName = evItr.next();
                                UtilsHelper validator = hub.utils;
                                AppMeasurementImpl.checkPrepared(validator);

                                if (!validator.isValidName("safelisted event", eventName)) break;
                            } else {
                                identity.safelistedEvents = safelistedEvents;
                                break;
                            }
                        }
                    } else {
                        AppMeasurementImpl.checkInitialized(hubLog);

                        hubLog.warnLog.log("Safelisted event list is empty. Ignoring");
                    }
                }

                // Set to 1 only when a PackageManager was available and DeviceUtils reports the
                // device supported; otherwise 0.
                identity.instantApp =
                        (pkmgr != null) && DeviceUtils.isSupported(ctx)
                                ? 1
                                : 0;
                ((AppMeasurementImpl) identity.app).initializedComponents.incrementAndGet();
                identity.initialized = true;

                JobSchedulerHelper scheduler = new JobSchedulerHelper(outerQ);
                scheduler.init();
                outerQ.jobHelper = scheduler;
                // The job scheduler system service is fetched here, and this setup also throws if
                // run twice.
                if (!scheduler.initialized) {
                    scheduler.jobScheduler = ((JobScheduler)
                            ((AppMeasurementImpl) scheduler.app)
                                    .context
                                    .getSystemService("jobscheduler"));
                    ((AppMeasurementImpl) scheduler.app).initializedComponents.incrementAndGet();
                    scheduler.initialized = true;
                } else {
                    throw new IllegalStateException("Can't initialize twice");
                }

                AppMeasurementImpl.checkInitialized(logger);
                InternalLogger debugLog = logger.debugLog;
                InternalLogger infoLog = logger.infoLog;
                InternalLogger verboseLog = logger.verboseLog;
                InternalLogger errorLog = logger.errorLog;

                conf.getSdkVersion();
                infoLog.log(133005L, "App measurement initialized, version");
                AppMeasurementImpl.checkInitialized(logger);
                infoLog.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String appID = session.getAppId();
                if (helper.matchesDebugApp(appID, conf.debugAppId)) {
                    AppMeasurementImpl.checkInitialized(logger);
                    infoLog.log(
                            "Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                } else {
                    AppMeasurementImpl.checkInitialized(logger);

                    infoLog.log(
                            "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                                    + appID);
                }
                AppMeasurementImpl.checkInitialized(logger);

                debugLog.log("Debug-level message logging enabled");
                int expectedComponents = outerQ.expectedComponents;
                AtomicInteger initializedCount = outerQ.initializedComponents;
                // A gap between expected and counted components is only logged; start-up carries
                // on and sets started.
                if (expectedComponents != initializedCount.get()) {
                    AppMeasurementImpl.checkInitialized(logger);

                    errorLog.log(
                            outerQ.expectedComponents,
                            initializedCount.get(),
                            "Not all components initialized");
                }
                outerQ.started = true;

                long currEra = outerQ.startTime;
                ConsentType analyticType = ConsentType.ANALYTICS_STORAGE;
                EventStore enterprise = outerQ.eventStore;

                ThreadChecker checker = outerQ.worker;
                AppMeasurementImpl.checkInitialized(checker);
                checker.checkThread();
                AppMeasurementImpl.checkCreated(outerQ.jobHelper);
                // A delivery mode of 2 turns on job scheduling after the receiver is registered;
                // any other mode leaves priorDelivery at 0.
                int targetDeliveryMode = outerQ.jobHelper.getDeliveryMode();
                N3_2.a();
                boolean triggersEnabled = conf.isFlagEnabled(null, Flags.triggerUriFlag);
                int priorDelivery;
                if (targetDeliveryMode == 2) {
                    priorDelivery = 1;
                } else {
                    priorDelivery = 0;
                }

                // The receiver is registered when jobs are used or when trigger URIs are supported.
                registerReceiver:
                {
                    // When trigger URIs are on and the trigger API state is 1, this block is left
                    // early and the receiver is registered whatever the delivery mode. Otherwise
                    // the receiver is registered only for delivery mode 2.
                    checkTriggers:
                    {
                        if (triggersEnabled) {
                            helper.checkThread();
                            if (helper.getTriggerApiState() == 1L) break checkTriggers;
                        }

                        // Neither reason applies, so both the receiver and the job are skipped.
                        if (priorDelivery == 0) {
                            break registerReceiver;
                        }
                        priorDelivery = 1;
                    }

                    helper.checkThread();

                    IntentFilter filters = new IntentFilter();
                    filters.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    filters.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");

                    ScreenReceiver rec = new ScreenReceiver(utilsApp);

                    Context receiverContext = utilsApp.context;
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 33 and from API 26 the helper classes register with flag value 2;
                    // older versions use the plain four-argument registerReceiver.
                    if (sdk >= 33) {
                        ReceiverApi33.register(receiverContext, rec, filters, null, null, 2);
                    } else if (sdk >= 26) {
                        ReceiverApi26.register(receiverContext, rec, filters, null, null, 2);
                    } else {
                        receiverContext.registerReceiver(rec, filters, null, null);
                    }

                    LoggerFactory log_4 = utilsApp.logger;
                    AppMeasurementImpl.checkInitialized(log_4);
                    log_4.debugLog.log("Registered app receiver");

                    // The job is scheduled with the jobDelay flag only in delivery mode 2. For
                    // example, trigger API state 1 with mode 0 registers the receiver but
                    // schedules no job.
                    if (priorDelivery != 0) {
                        AppMeasurementImpl.checkCreated(outerQ.jobHelper);
                        outerQ.jobHelper.schedule((Long) Flags.jobDelay.get(null));
                    }
                }

                RemoteConfigState st = settings.instanceId;
                ConsentSettings initialConsent = settings.getConsent();
                int source = initialConsent.source;

                // Manifest defaults for ad and analytics storage; the false argument is passed on
                // to getConsentDefault.
                ConsentStatus mv = conf.getConsentDefault("google_analytics_default_allow_ad_storage", false);
                ConsentStatus og = conf.getConsentDefault("google_analytics_default_allow_analytics_storage", false);

                ConsentSettings manifestConsent;
                // Manifest consent is built with source -10 only if at least one default is set
                // and canOverride accepts -10 against the stored consent_source, read as 100 when
                // none is stored.
                if ((mv != uninitialized || og != uninitialized)
                        && ConsentSettings.canOverride(-10, settings.getPrefs().getInt("consent_source", 100))) {
                    EnumMap<ConsentType, ConsentStatus> manifestConsentStates =
                            new EnumMap<>(ConsentType.class);
                    manifestConsentStates.put(ConsentType.AD_STORAGE, mv);
                    manifestConsentStates.put(analyticType, og);
                    manifestConsent = new ConsentSettings(manifestConsentStates, -10);
                } else if (!TextUtils.isEmpty(outerQ.getSession().getGoogleAppId())) {
                    // With no usable manifest defaults but an app id set, a stored consent source
                    // of 0, 10, 30 or 40 is replaced by a fresh source -10 consent.
                    if (source == 0
                            || source == 30
                            || source == 10
                            || source == 40) {
                        AppMeasurementImpl.checkRegistered(enterprise);
                        enterprise.setConsent(new ConsentSettings(-10), false);
                    }
                    manifestConsent = null;
                } else {
                    manifestConsent = null;
                }

                // New manifest consent is stored with the true flag; otherwise the consent read at
                // the start of kind 3 is what gets applied below.
                if (manifestConsent != null) {
                    AppMeasurementImpl.checkRegistered(enterprise);
                    enterprise.setConsent(manifestConsent, true);
                } else {
                    manifestConsent = initialConsent;
                }

                AppMeasurementImpl.checkRegistered(enterprise);
                AppMeasurementImpl eg = (AppMeasurementImpl) enterprise.app;
                enterprise.applyConsent(manifestConsent);

                settings.checkThread();
                // The stored DMA consent source decides whether the manifest ad user data value
                // may override it.
                int dmaSource = ConsentState.parse(settings.getPrefs().getString("dma_consent_settings", null)).source;

                ConsentStatus eraAdPersonalizationSignals = conf.getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
                if (eraAdPersonalizationSignals != uninitialized) {
                    AppMeasurementImpl.checkInitialized(logger);
                    verboseLog.log(eraAdPersonalizationSignals, "Default ad personalization consent from Manifest");
                }

                ConsentStatus manifestAdUserDataValue = conf.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
                adUserData:
                {
                    // Three choices, tried in order: a manifest value that canOverride accepts at
                    // source -10; an empty source -10 state when an app id is set and the stored
                    // source is 0 or 30; or, with no app id, the launch params' bundle at source
                    // 30.
                    if (manifestAdUserDataValue != uninitialized && ConsentSettings.canOverride(-10, dmaSource)) {
                        AppMeasurementImpl.checkRegistered(enterprise);
                        EnumMap<ConsentType, ConsentStatus> manifestUserDataStates = new EnumMap<>(ConsentType.class);
                        manifestUserDataStates.put(ConsentType.AD_USER_DATA, manifestAdUserDataValue);
                        enterprise.setConsentState(new ConsentState(manifestUserDataStates, -10, null, null), true);
                    } else if (!TextUtils.isEmpty(outerQ.getSession().getGoogleAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                        AppMeasurementImpl.checkRegistered(enterprise);
                        enterprise.setConsentState(new ConsentState((Boolean) null, -10, (Boolean) null, (String) null), true);
                    } else if (TextUtils.isEmpty(outerQ.getSession().getGoogleAppId()) && install != null) {
                        Bundle manifestConsentSettings = install.D;
                        // The bundle is used only when it exists and canOverride accepts source 30
                        // against the stored DMA source.
                        if (manifestConsentSettings != null && ConsentSettings.canOverride(30, dmaSource)) {
                            ConsentState bundleState = ConsentState.fromBundle(30, manifestConsentSettings);
                            Iterator<ConsentStatus> valueIterator = bundleState.statuses.values().iterator();

                            // Applied only when the bundle sets at least one status.
                            do {
                                if (!valueIterator.hasNext()) {
                                    break adUserData;
                                }
                            } while (valueIterator.next() == uninitialized);

                            AppMeasurementImpl.checkRegistered(enterprise);
                            enterprise.setConsentState(bundleState, true);
                        }
                    }
                }

                Boolean localIsTcfEnabled = conf.getMetadataBoolean("google_analytics_tcf_data_enabled");
                // A missing metadata value counts as enabled; only an explicit false skips the TCF
                // setup.
                if (localIsTcfEnabled == null || localIsTcfEnabled) {
                    AppMeasurementImpl.checkInitialized(logger);
                    debugLog.log("TCF client enabled.");

                    AppMeasurementImpl.checkRegistered(enterprise);
                    enterprise.checkThread();

                    LoggerFactory log_3 = eg.logger;
                    AppMeasurementImpl.checkInitialized(log_3);
                    log_3.debugLog.log("Register tcfPrefChangeListener.");

                    // The delayed task and listener are made together on first registration and
                    // reused later, so the same listener object is what gets registered.
                    if (enterprise.prefListener == null) {
                        enterprise.tcfTask = new DelayedRunnable(enterprise, eg, 2);
                        enterprise.prefListener = new PrefListener(enterprise);
                    }

                    PreferenceStore repo_1 = eg.preferences;
                    AppMeasurementImpl.checkPrepared(repo_1);
                    repo_1.getDefaultPrefs().registerOnSharedPreferenceChangeListener(enterprise.prefListener);

                    AppMeasurementImpl.checkRegistered(enterprise);
                    enterprise.flushConsent();
                }

                FirstOpenStore firstOpenTimeKeeper = settings.firstOpenTime;
                // First open time is written only when none is stored yet, using the runtime's
                // start time.
                if (firstOpenTimeKeeper.get() == 0L) {
                    AppMeasurementImpl.checkInitialized(logger);
                    verboseLog.log(currEra, "Persisting first open");
                    firstOpenTimeKeeper.set(currEra);
                }

                AppMeasurementImpl.checkRegistered(enterprise);
                ConsentSyncer source_1 = enterprise.consentSyncer;
                // Stored sync state is cleared only when the syncer is both enabled and has data.
                if (source_1.isEnabled() && source_1.hasData()) {
                    PreferenceStore target_1 = source_1.app.preferences;
                    AppMeasurementImpl.checkPrepared(target_1);
                    target_1.syncState.set(null);
                }

                // When measurement is not enabled but collection is, the missing permissions and
                // components are logged and start-up goes on without uploading.
                if (!outerQ.isEnabled()) {
                    if (outerQ.isCollectionEnabled()) {
                        if (!helper.hasPermission("android.permission.INTERNET")) {
                            AppMeasurementImpl.checkInitialized(logger);
                            errorLog.log("App is missing INTERNET permission");
                        }
                        if (!helper.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            AppMeasurementImpl.checkInitialized(logger);
                            errorLog.log("App is missing ACCESS_NETWORK_STATE permission");
                        }

                        Context hilt = outerQ.context;
                        // The receiver and service checks are skipped for instant apps and when
                        // running in the service process.
                        if (!AdIdProvider.from(hilt).isInstantApp() && !conf.isServiceProcess()) {
                            if (!UtilsHelper.isReceiverEnabled(hilt)) {
                                AppMeasurementImpl.checkInitialized(logger);
                                errorLog.log("AppMeasurementReceiver not registered/enabled");
                            }

                            if (!UtilsHelper.isServiceEnabled(hilt)) {
                                AppMeasurementImpl.checkInitialized(logger);
                                errorLog.log("AppMeasurementService not registered/enabled");
                            }
                        }

                        AppMeasurementImpl.checkInitialized(logger);
                        errorLog.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    if (!TextUtils.isEmpty(outerQ.getSession().getGoogleAppId())) {
                        String gmpAppId = outerQ.getSession().getGoogleAppId();

                        settings.checkThread();
                        String gmpAppId2 = settings.getPrefs().getString("gmp_app_id", null);

                        boolean empty = TextUtils.isEmpty(gmpAppId);
                        boolean empty1 = TextUtils.isEmpty(gmpAppId2);
                        // Only a change between two non-empty ids counts as an app id change; a
                        // first id, or none stored before, just gets saved below.
                        if (!empty && !empty1) {
                            ObjectUtils.checkNotNull(gmpAppId);
                            if (!gmpAppId.equals(gmpAppId2)) {
                                AppMeasurementImpl.checkInitialized(logger);
                                infoLog.log("Rechecking which service to use due to a GMP App Id change");

                                settings.checkThread();
                                settings.checkThread();
                                Boolean prefEnabled;
                                // measurement_enabled is read before the clear so the user's
                                // setting outlives the wipe of the other preferences.
                                if (settings.getPrefs().contains("measurement_enabled")) {
                                    prefEnabled =
                                            settings.getPrefs()
                                                    .getBoolean(
                                                            "measurement_enabled",
                                                            true);
                                } else {
                                    prefEnabled = null;
                                }

                                // Every preference in the file is removed, including first open
                                // time and the stored app id, which are written again below.
                                SharedPreferences.Editor editor = settings.getPrefs().edit();
                                editor.clear();
                                editor.apply();

                                if (prefEnabled != null) {
                                    settings.checkThread();
                                    SharedPreferences.Editor editor2 = settings.getPrefs().edit();
                                    editor2.putBoolean("measurement_enabled", prefEnabled);
                                    editor2.apply();
                                }

                                // Local storage is reset and the service connection is dropped and
                                // reopened, so data tied to the old app id is not used again.
                                outerQ.getStorage().reset();
                                outerQ.screenHandler.disconnect();
                                outerQ.screenHandler.connectIfNeeded();

                                // First open time is restarted at the current start time and the
                                // stored instance id is cleared.
                                firstOpenTimeKeeper.set(currEra);
                                st.set(null);
                            }
                        }

                        String newAppId = outerQ.getSession().getGoogleAppId();

                        settings.checkThread();
                        SharedPreferences.Editor editor = settings.getPrefs().edit();
                        editor.putString("gmp_app_id", newAppId);
                        editor.apply();
                    }

                    // Without analytics storage consent the stored instance id is cleared before
                    // being copied to the event store.
                    if (!settings.getConsent().isGranted(analyticType)) {
                        st.set(null);
                    }

                    AppMeasurementImpl.checkRegistered(enterprise);
                    String currRemoteConfigAppId = st.get();
                    enterprise.instanceId.set(currRemoteConfigAppId);

                    // The class lookup only tests whether the remote config library is on the
                    // classpath; its absence clears any stored rollout state.
                    try {
                        utilsApp.context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    } catch (ClassNotFoundException vex) {
                        RemoteConfigState o = settings.rolloutState;
                        if (!TextUtils.isEmpty(o.get())) {
                            AppMeasurementImpl.checkInitialized(logger);
                            logger.traceLog.log("Remote config removed with active feature rollouts");
                            o.set(null);
                        }
                    }

                    // Everything below needs a non-empty app id.
                    if (!TextUtils.isEmpty(outerQ.getSession().getGoogleAppId())) {
                        boolean collectionEnabled = outerQ.isCollectionEnabled();
                        // Deferred collection is written as the opposite of collectionEnabled only
                        // when neither the preferences nor the config already hold a value.
                        if (settings.prefs == null) {
                            if (!conf.hasDeferredCollection()) {
                                settings.setDeferredCollection(!collectionEnabled);
                            }
                        } else {
                            boolean hasDeferredCollection = settings.prefs.contains("deferred_analytics_collection");
                            if (!hasDeferredCollection && !conf.hasDeferredCollection()) {
                                settings.setDeferredCollection(!collectionEnabled);
                            }
                        }

                        if (collectionEnabled) {
                            AppMeasurementImpl.checkRegistered(enterprise);
                            enterprise.startCollection();
                        }

                        ServiceHub serviceHub = outerQ.serviceHub;
                        AppMeasurementImpl.checkRegistered(serviceHub);
                        serviceHub.monitor.start();

                        // The empty AtomicReference just receives the app instance id that the
                        // screen handler fetches.
                        outerQ.getScreenHandler().fetchAppInstanceId(new AtomicReference<>());
                        outerQ.getScreenHandler().sendConsentFlag(settings.serviceFlag.get());
                    }
                }

                N3_2.a();
                // The trigger fetch is scheduled only when the trigger flag is on and the trigger
                // API state is 1.
                if (conf.isFlagEnabled(null, Flags.triggerUriFlag)) {
                    helper.checkThread();
                    if (helper.getTriggerApiState() == 1L) {
                        long bootDelaySeconds = ((Integer) Flags.bootDelay.get(null)).intValue();
                        // Random jitter keeps devices from fetching at the same moment after boot.
                        int jitter = new Random().nextInt(5000);
                        // Counts from boot: for example, with a flag value of 90 and a jitter of
                        // 2000, a device up for 60000 ms waits 90000 + 2000 − 60000 = 32000 ms,
                        // while one up for 200000 ms gets the 500 ms minimum.
                        long adjustedDelayTime = Math.max(500L,
                                bootDelaySeconds * 1000L + jitter - SystemClock.elapsedRealtime());

                        // Only a delay above the 500 ms floor is logged.
                        if (adjustedDelayTime > 500L) {
                            AppMeasurementImpl.checkInitialized(logger);
                            verboseLog.log(
                                    adjustedDelayTime,
                                    "Waiting to fetch trigger URIs until some time after boot. Delay in millis");
                        }

                        AppMeasurementImpl.checkRegistered(enterprise);
                        enterprise.checkThread();
                        // The trigger task is made once and rescheduled on later starts.
                        if (enterprise.triggerTask == null) {
                            enterprise.triggerTask = new DelayedRunnable(enterprise, eg, 0);
                        }
                        enterprise.triggerTask.schedule(adjustedDelayTime);
                    }
                }

                // Set last, after the steps above have run.
                settings.startupFlag.set(true);

                return;
            }
            case 4: {
                // Kind 4: second leads to the controller and first is the call whose payload
                // decides between removing and updating.
                ServiceController controller = ((ServiceBinder) this.second).controller;

                controller.checkStarted();
                ServiceCall call = (ServiceCall) this.first;
                // A null payload value removes the app's entry; any other value updates it. Both
                // need an AppInfo for the app id, and nothing happens if there is none.
                if (call.payload.getValue() == null) {
                    String appId = call.appId;
                    ObjectUtils.checkNotNull(appId);
                    AppInfo task = controller.findAppInfo(appId);
                    if (task != null) {
                        controller.removeEntry(call, task);
                    }
                } else {
                    String appId = call.appId;
                    ObjectUtils.checkNotNull(appId);
                    AppInfo serviceRecord = controller.findAppInfo(appId);
                    if (serviceRecord != null) {
                        controller.updateEntry(call, serviceRecord);
                    }
                }

                return;
            }
            // Kind 5 answers a session id request: first receives the answer and second is the
            // event store.
            case 5: {
                L_2 receiver = (L_2) this.first;
                EventStore enterprise_2 = (EventStore) this.second;
                Long result;

                AppMeasurementImpl eg_2 = (AppMeasurementImpl) enterprise_2.app;
                ServiceHub serviceHub = eg_2.serviceHub;

                AppMeasurementImpl.checkRegistered(serviceHub);
                AppMeasurementImpl logger_3 = (AppMeasurementImpl) serviceHub.app;

                PreferenceStore settings_2 = logger_3.preferences;
                AppMeasurementImpl.checkPrepared(settings_2);

                // Without analytics storage consent no session id is given out and a warning is
                // logged.
                if (!settings_2.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    LoggerFactory log = logger_3.logger;
                    AppMeasurementImpl.checkInitialized(log);
                    log.warnLog.log("Analytics storage consent denied; will not get session id");
                    result = null;
                } else {
                    AppMeasurementImpl.checkPrepared(settings_2);
                    FirstOpenStore sessionIdStore = settings_2.sessionId;

                    long nowInMs = System.currentTimeMillis();
                    // The stored id is returned only if the session has not expired at the current
                    // wall clock time and the id is not 0; otherwise the answer is null.
                    if (!settings_2.isSessionExpired(nowInMs) && sessionIdStore.get() != 0L) {
                        result = sessionIdStore.get();
                    } else {
                        result = null;
                    }
                }

                // A found id is sent through the utils helper; a null answer goes straight to the
                // receiver, and a RemoteException from that call is logged, not thrown.
                if (result != null) {
                    UtilsHelper lg = eg_2.utils;
                    AppMeasurementImpl.checkPrepared(lg);

                    lg.sendLong(receiver, result);
                } else {
                    try {
                        receiver.K2(null);
                    } catch (RemoteException exc_2) {
                        LoggerFactory logger_2 = eg_2.logger;
                        AppMeasurementImpl.checkInitialized(logger_2);
                        logger_2.errorLog.log(exc_2, "getSessionId failed with exception");
                    }
                }

                return;
            }
            case 6: {
                EventStore core = (EventStore) this.second;
                Boolean enabled = (Boolean) this.first;

                // Kind 6: passes the Boolean in first to setMeasurementEnabled, with true as the
                // second argument.
                core.setMeasurementEnabled(enabled, true);

                return;
            }
            case 7: {
                EventStore ent = (EventStore) this.second;
                AppMeasurementImpl ag = (AppMeasurementImpl) ent.app;

                PreferenceStore preferenceStore = ag.preferences;
                LoggerFactory log = ag.logger;

                AppMeasurementImpl.checkPrepared(preferenceStore);
                preferenceStore.checkThread();
                preferenceStore.checkThread();

                // Kind 7: the stored DMA state is the mark that a new state must outrank; nothing
                // stored parses to whatever source ConsentState.parse gives.
                ConsentState watermark = ConsentState.parse(preferenceStore.getPrefs().getString("dma_consent_settings", null));
                ConsentState proposed = (ConsentState) this.first;
                int proposal = proposed.source;

                // Only a proposal whose source canOverride accepts over the stored one is saved
                // and pushed on; the rest are logged with their source.
                if (ConsentSettings.canOverride(proposal, watermark.source)) {
                    SharedPreferences.Editor editor = preferenceStore.getPrefs().edit();
                    editor.putString("dma_consent_settings", proposed.serialized);
                    editor.apply();
                    AppMeasurementImpl.checkInitialized(log);
                    log.verboseLog.log(proposed, "Setting DMA consent(FE)");

                    AppMeasurementImpl entApp = (AppMeasurementImpl) ent.app;
                    // With consent sync supported a DMA task is run on the service; otherwise a
                    // full consent sync runs, but only when the service is available.
                    if (entApp.getScreenHandler().supportsConsentSync()) {
                        ScreenEventHandler a = entApp.getScreenHandler();
                        a.checkThread();
                        a.checkMainThread();
                        a.runOnService(new DmaConsentTask(a, 1));
                    } else {
                        ScreenEventHandler a2 = entApp.getScreenHandler();
                        a2.checkThread();
                        a2.checkMainThread();
                        if (a2.isServiceAvailable()) {
                            AppInfo appInfo = a2.getAppInfo(false);
                            a2.runOnService(new ConsentSyncTask(a2, appInfo));
                        }
                    }
                } else {
                    AppMeasurementImpl.checkInitialized(log);
                    log.infoLog.log(proposal, "Lower precedence consent source ignored, proposed source");
                }

                return;
            }
            case 8: {
                AppMeasurementDynamiteService svc = (AppMeasurementDynamiteService) this.second;

                EventStore mgr = svc.A.eventStore;
                AppMeasurementImpl.checkRegistered(mgr);

                EventInterceptor interceptor = (EventInterceptor) this.first;
                mgr.checkThread();
                mgr.checkMainThread();

                EventInterceptor oldInterceptor = mgr.interceptor;
                // Setting the same interceptor again passes; replacing a different one is checked
                // against there being no earlier interceptor.
                if (interceptor != oldInterceptor) {
                    ObjectUtils.checkState(
                            "EventInterceptor already set.",
                            oldInterceptor == null);
                }

                mgr.interceptor = interceptor;

                return;
            }
            case 9: {
                EventStore enterprise_3 = (EventStore) this.first;

                enterprise_3.checkThread();

                // Kind 9: trigger URIs are handled only from API 30; on older versions the list is
                // dropped.
                if (Build.VERSION.SDK_INT >= 30) {
                    List<TriggerUri> uris = (List<TriggerUri>) this.second;
                    PreferenceStore repo_2 = ((AppMeasurementImpl) enterprise_3.app).preferences;

                    AppMeasurementImpl.checkPrepared(repo_2);
                    SparseArray<Long> timestamps = repo_2.getTriggerTimestamps();

                    // Skips triggers already seen for the same source at this time or later.
                    for (TriggerUri trigger : uris) {
                        int uid = trigger.source;
                        // For example, with 100 stored for source 3, a trigger from source 3
                        // stamped 100 is skipped and one stamped 101 is queued.
                        if (timestamps.contains(uid) && timestamps.get(uid) >= trigger.timestamp) continue;

                        enterprise_3.getPendingTriggers().add(trigger);
                    }

                    // The flush runs after the loop even when every trigger was skipped.
                    enterprise_3.flush();
                }

                return;
            }
            case 10: {
                AppMeasurementImpl og = (AppMeasurementImpl) ((EventStore) this.first).app;
                SessionManager ash = og.getSession();
                String s = (String) this.second;
                String olds = ash.externalAppId;

                // The session is reset only when an earlier non-null id is replaced by a different
                // one; setting the first id does not reset, but going from an id to null does.
                boolean flag = olds != null && !olds.equals(s);
                ash.externalAppId = s;
                if (flag) {
                    og.getSession().reset();
                }

                return;
            }
            case 11: {
                ScreenEventHandler w = (ScreenEventHandler) this.second;
                ServiceApi screenEC = w.service;

                AppMeasurementImpl eg_3 = (AppMeasurementImpl) w.app;
                if (screenEC == null) {
                    LoggerFactory log = eg_3.logger;
                    AppMeasurementImpl.checkInitialized(log);
                    log.errorLog.log("Failed to send current screen to service");
                } else {
                    try {
                        ScreenInfo achupt = (ScreenInfo) this.first;
                        // A null screen is sent as id 0 with null name and class, which still
                        // reaches the service.
                        if (achupt == null) {
                            screenEC.setCurrentScreen(0L, null, null, eg_3.context.getPackageName());
                        } else {
                            screenEC.setCurrentScreen(achupt.screenId, achupt.screenName, achupt.screenClass, eg_3.context.getPackageName());
                        }
                        // Called only after a successful send; a RemoteException is logged
                        // instead.
                        w.onServiceUsed();
                    } catch (RemoteException el) {
                        LoggerFactory log = eg_3.logger;
                        AppMeasurementImpl.checkInitialized(log);
                        log.errorLog.log(el, "Failed to send current screen to the service");
                    }
                }

                return;
            }
            case 12: {
                ScreenTracker contAnalytics = (ScreenTracker) this.second;
                // Kind 12: passes the component name in first to the handler's disconnect
                // callback.
                ComponentName activityIdent = (ComponentName) this.first;

                contAnalytics.handler.onServiceDisconnected(activityIdent);
                return;
            }
            case 13: {
                scheduleRetry();

                return;
            }
            case 14: {
                queueTask();

                return;
            }
            case 15: {
                finishJob();

                return;
            }
            case 16: {
                // Kind 16: the Typeface in second is applied to the TabItem in first.
                TabItem item = (TabItem) this.first;
                Typeface t = (Typeface) this.second;
                item.setTypeface(t);

                return;
            }
            case 17: {
                drainQueue();

                return;
            }
            case 18: {
                assignField();

                return;
            }
            case 19: {
                unregisterCallbacks();

                return;
            }
            case 20: {
                stopActivity();

                return;
            }
            case 21: {
                deliverResult();

                return;
            }
            case 22: {
                applyContinuation();

                return;
            }
            case 23: {
                removeTask();

                return;
            }
            case 24: {

                setException();

                return;
            }
            case 25: {

                setResult();

                return;
            }
            case 26: {

                propagateResult();

                return;
            }
            case 27: {

                callAndSet();

                return;
            }
            case 28: {

                applyPattern();

                return;
            }
            // Catches every kind outside 0 to 28; first must be the ad holder and second the
            // request.
            default: {
                AdHolder adHolder = (AdHolder) this.first;
                AdRequest adRequest = (AdRequest) this.second;
                try {
                    // The request is built from the holder's context before loading; a
                    // RemoteException from the loader is logged and the task ends quietly.
                    adHolder.loader.loadAd(AdLoader.buildRequest(adHolder.context, adRequest));
                } catch (RemoteException exception) {
                    AdLog.error("Failed to load ad.", exception);
                }

                return;
            }
        }
    }

    @Override
    public String toString() {
        // Only kind 0 gets its own text, built from the simple class name with the interceptor in
        // second attached; every other kind uses Object.toString.
        switch (this.kind) {
            case 0: {
                D_2 helper = new D_2(DispatchTask.class.getSimpleName(), 18);
                EventInterceptor interceptor = (EventInterceptor) this.second;
                D_2 valueHolder = new D_2(17, false);
                ((D_2) helper.D).D = valueHolder;
                helper.D = valueHolder;

                valueHolder.C_3 = interceptor;

                return helper.toString();
            }
            default: {
                return super.toString();
            }
        }
    }
}
