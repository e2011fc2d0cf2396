/*
 * Bundles many deferred actions into one object: a byte tag picks a branch of run(), and three
 * untyped fields hold the objects that branch casts and uses. The branches include an ad-view
 * callback guard, static calls into media classes, emoji font loading, fragment view inflation,
 * personalization logging and the life cycle of background work items. For work, enqueueWork (tag
 * 23) looks up the stored spec, then registers a runner and a token set under the processor's lock
 * and launches the runner. Its completion listener receives the same processor, future and runner
 * that tag 15 reads, and tag 15 unregisters the runner and notifies listeners. The default branch
 * turns a runner's outcome into a stored state and a reschedule flag.
 */
package unnamed;

import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Util;
import androidx.media3.common.video.AsyncFrame;
import androidx.media3.common.video.SyncFenceWrapper;
import androidx.media3.effect.SimpleGlFrameProcessor;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.KeyRequestInfo;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.transformer.PacketConsumerToFrameProcessorAdapter;
import androidx.work.impl.WorkDatabase;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

// Library code that the shrinker merged into DispatchingTask: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of DispatchingTask, with the fields and
// imports that it uses; kept out of the build (README).

final class DispatchingTaskLibraryRoles {
    /**
     * Tag that selects the branch of run(); the two constructors here set 12 and 19, and 23 routes
     * to enqueueWork.
     */
    public final byte value;
    /**
     * Operands of the selected branch; their types depend on value and each branch casts them
     * itself, so a tag paired with the wrong objects fails with a ClassCastException when run()
     * reaches it.
     */
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * Prepares the fragment-inflation action: run() later calls createView with this inflater and
     * container and stores the result in the fragment's rootView.
     */
    public DispatchingTaskLibraryRoles(InflatingFragment target, LayoutInflater argument, ViewGroup extra, Bundle bundle) {
        this.value = 12;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * Starts processing one work item: target holds the processor as its delegate, argument is the
     * token naming the spec, extra an optional EglState for the runner. The token is rejected when
     * no stored spec exists, when a runner exists with a different generation, or when the stored
     * generation differs; a same-generation duplicate only joins the token set.
     */
    private final void enqueueWork() {
        ApiClientBuilder apiClientBuilder = (ApiClientBuilder) this.target;
        SpecToken token = (SpecToken) this.argument;
        EglState eglState = (EglState) this.extra;
        WorkProcessor processor = (WorkProcessor) apiClientBuilder.delegate;
        processor.getClass();
        TargetSpec targetSpec = token.spec;
        String workId = targetSpec.id;
        ArrayList arrayList = new ArrayList();
        // arrayList goes to the transaction task and later to PersistenceHolder, so both work with
        // the same list.
        SourceSpec sourceSpec = (SourceSpec) processor.workDatabase.n(new TransactionTask(processor, arrayList, workId, (byte) 1));
        if (sourceSpec == null) {
            String tag = WorkProcessor.TAG;
            LogManager.get().warning(tag, "Didn't find WorkSpec for id " + targetSpec);
            processor.rejectWork(targetSpec);
            return;
        }
        // Everything from the running check to registering runner and tokens happens under one
        // hold of the lock, so two calls for the same id cannot both find no runner and both start
        // one. The inner synchronized on the same lock does not block because Java monitors are
        // reentrant.
        synchronized (processor.lock) {
            boolean containsKey;
            synchronized (processor.lock) {
                containsKey = processor.findRunner(workId) != null;
            }
            if (containsKey) {
                Set set = (Set) processor.tokens.get(workId);
                // Compares with the generation of a token already registered for this id; for
                // example, an existing token at generation 2 and a new one at 2 joins the set,
                // while a new one at 3 is rejected and the running work is left alone.
                if (((SpecToken) set.iterator().next()).spec.generation == targetSpec.generation) {
                    set.add(token);
                    LogManager.get().debug(WorkProcessor.TAG, "Work " + targetSpec + " is already enqueued for processing");
                } else {
                    processor.rejectWork(targetSpec);
                }
                return;
            }
            // A token whose generation no longer matches the stored spec is rejected rather than
            // run.
            if (sourceSpec.generation != targetSpec.generation) {
                processor.rejectWork(targetSpec);
                return;
            }
            PersistenceHolder persistenceHolder = new PersistenceHolder(processor.configuration, processor.settings, processor.taskExecutor, processor, processor.workDatabase, sourceSpec, arrayList);
            // The holder's EglState is replaced only when one was supplied.
            if (eglState != null) {
                persistenceHolder.eglState = eglState;
            }
            WorkRunner runner = new WorkRunner(persistenceHolder);
            DispatcherContext dispatcher = (DispatcherContext) runner.taskExecutor.backgroundDispatcher;
            JobHandle job = Jobs.newJob();
            dispatcher.getClass();
            // Launches the runner's block on the background dispatcher combined with a fresh job;
            // the returned future is what the completion listener waits on.
            ListenableResult resultFuture = FutureCompleter.launch(BitmapLoader.combine(dispatcher, job), new RunnerBlock(runner, null, (byte) 1));
            // The completion task gets processor, future and runner in the order tag 15 below
            // reads as target, argument and extra, and runs on the main executor once the future
            // completes.
            DispatchingTask dispatchingTask = new DispatchingTask(processor, resultFuture, runner, (byte) 15);
            MainThreadExecutor mainExecutor = (MainThreadExecutor) processor.taskExecutor.mainExecutor;
            resultFuture.future.addListener(dispatchingTask, mainExecutor);
            // Runner and a fresh token set are registered only after the listener is attached; the
            // tokens map is what the duplicate branch above reads.
            processor.runners.put(workId, runner);
            HashSet hashSet = new HashSet();
            hashSet.add(token);
            processor.tokens.put(workId, hashSet);
        }

        // Logged after the lock is released, so logging does not lengthen the critical section.
        String tag = WorkProcessor.TAG;
        LogManager.get().debug(tag, WorkProcessor.class.getSimpleName() + ": processing " + targetSpec);
    }

    /**
     * Prepares tag 19: the Runnable goes into extra and the other object into argument, the order
     * case 19 reads them back in.
     */
    public DispatchingTaskLibraryRoles(MessageHandler target, Runnable argument, Object extra) {
        this.value = (byte) 19;
        this.target = target;
        this.extra = argument;
        this.argument = extra;
    }

    public final void run() {
        switch (this.value) {
            case 0:
                BannerAdController adController = (BannerAdController) this.target;
                AdView adView = (AdView) this.argument;
                Runnable runnable = (Runnable) this.extra;
                // Runs the callback only if the ad view is still the controller's current one, so
                // a callback for a replaced view is dropped.
                if (adController.currentAdView == adView) {
                    runnable.run();
                }
                return;
            // Cases 1 to 4, 9, 10, 14, 16, 17, 19 and 20 only cast the three fields and pass them
            // to a static method of the named class.
            case 1:
                AudioRendererEventListener.EventDispatcher audioDispatcher = (AudioRendererEventListener.EventDispatcher) this.target;
                Format audioFormat = (Format) this.argument;
                DecoderReuseEvaluation audioReuseEvaluation = (DecoderReuseEvaluation) this.extra;
                AudioRendererEventListener.EventDispatcher.i(audioDispatcher, audioFormat, audioReuseEvaluation);
                return;
            case 2:
                AudioTrackAudioOutput.a((AudioTrack) this.target, (Handler) this.argument, (ListenerSet) this.extra);
                return;
            case 3:
                BasePreloadManager.e((BasePreloadManager) this.target, (MediaItem) this.argument, (MediaSource) this.extra);
                return;
            case 4:
                BasePreloadManager.c((BasePreloadManager) this.target, (MediaItem) this.argument, (PreloadResult) this.extra);
                return;
            case 5:
                // Runs a query keyed by workName in a transaction on the spec store's database and
                // hands each returned id to PermissionChecker.process with the same context; an
                // empty result does nothing.
                WorkDatabase workDatabase = (WorkDatabase) this.target;
                String workName = (String) this.argument;
                WorkContext workContext = (WorkContext) this.extra;
                SpecStore specStore = workDatabase.w();
                specStore.getClass();
                // Fails with a NullPointerException if workName is null, before any transaction
                // starts.
                workName.getClass();
                for (String id : (List<String>) CloudTransferUtils.runInTransaction(specStore.database, true, false, new QueryTask(workName, (byte) 17))) {
                    PermissionChecker.process(workContext, id);
                }
                return;
            case 7:
                // Logs a personalization assignment at most once per arm and choice: it stops
                // without logging if no logger is available, if either JSON object is empty, if
                // the arm has no metadata or an empty choiceId, or if that choice is already
                // recorded for the arm.
                PersonalizationLogger personalizationLogger = (PersonalizationLogger) this.target;
                String armKey = (String) this.argument;
                ConfigSnapshot snapshot = (ConfigSnapshot) this.extra;
                ComponentOwner componentOwner = personalizationLogger.state;
                Object providerRef = componentOwner.provider;
                EventLogger eventLogger = (EventLogger) ((LazyProvider) providerRef).get();
                if (eventLogger == null) {
                    return;
                }
                JSONObject metadata = snapshot.metadata;
                if (metadata.length() < 1) {
                    return;
                }
                JSONObject configValues = snapshot.values;
                if (configValues.length() < 1) {
                    return;
                }
                JSONObject armMetadata = metadata.optJSONObject(armKey);
                if (armMetadata == null) {
                    return;
                }
                String choiceId = armMetadata.optString("choiceId");
                if (choiceId.isEmpty()) {
                    return;
                }
                Map assignments = (Map) componentOwner.assignments;
                // Check and put happen under one lock on the map so two concurrent runs for the
                // same arm cannot both log; with k mapped to c1, a run with choiceId c1 returns,
                // while c2 replaces it and logs.
                synchronized (assignments) {
                    if (choiceId.equals(((Map) componentOwner.assignments).get(armKey))) {
                        return;
                    }
                    ((Map) componentOwner.assignments).put(armKey, choiceId);
                }
                Bundle bundle = new Bundle();
                bundle.putString("arm_key", armKey);
                bundle.putString("arm_value", configValues.optString(armKey));
                bundle.putString("personalization_id", armMetadata.optString("personalizationId"));
                // A missing armIndex is logged as -1 rather than left out.
                bundle.putInt("arm_index", armMetadata.optInt("armIndex", -1));
                bundle.putString("group", armMetadata.optString("group"));
                EventLoggerImpl loggerImpl = (EventLoggerImpl) eventLogger;
                // Two events follow: the assignment details, then a separate one carrying only the
                // choice id.
                loggerImpl.logEvent("fp", "personalization_assignment", bundle);
                Bundle fpcBundle = new Bundle();
                fpcBundle.putString("_fpid", choiceId);
                loggerImpl.logEvent("fp", "_fpc", fpcBundle);
                return;
            case 8:
                ViewGroup viewGroup = (ViewGroup) this.target;
                View view = (View) this.argument;
                TransitionCallback transitionCallback = (TransitionCallback) this.extra;
                // Ends the view's transition on the parent first, then tells the transition host
                // that this callback's transition is complete.
                viewGroup.endViewTransition(view);
                ((TransitionHost) transitionCallback.effect.host).completeTransition(transitionCallback);
                return;
            case 9:
                DrmSessionEventListener.EventDispatcher drmDispatcher = (DrmSessionEventListener.EventDispatcher) this.target;
                DrmSessionEventListener drmListener = (DrmSessionEventListener) this.argument;
                Exception exception = (Exception) this.extra;
                DrmSessionEventListener.EventDispatcher.d(drmDispatcher, drmListener, exception);
                return;
            case 10:
                DrmSessionEventListener.EventDispatcher keyDispatcher = (DrmSessionEventListener.EventDispatcher) this.target;
                DrmSessionEventListener keyListener = (DrmSessionEventListener) this.argument;
                KeyRequestInfo keyRequestInfo = (KeyRequestInfo) this.extra;
                DrmSessionEventListener.EventDispatcher.f(keyDispatcher, keyListener, keyRequestInfo);
                return;
            case 11:
                EmojiFontLoader fontLoader = (EmojiFontLoader) this.target;
                FutureCompleter completer = (FutureCompleter) this.argument;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                try {
                    // A missing provider is turned into a RuntimeException so it takes the same
                    // catch path as any other failure.
                    FontProviderHandle providerHandle = SupportUtils.findFontProvider(fontLoader.context);
                    if (providerHandle == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontRequestLoader requestLoader = (FontRequestLoader) providerHandle.loader;
                    // The executor is assigned under the loader's lock and before load is called.
                    synchronized (requestLoader.lock) {
                        requestLoader.executor = threadPoolExecutor;
                    }
                    providerHandle.loader.load(new LoadCallback(completer, threadPoolExecutor));
                    return;
                } catch (Throwable th) {
                    // On any failure the completer receives the exception and the executor is shut
                    // down, so no load is left pending on it.
                    completer.setException(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 12:
                InflatingFragment fragment = (InflatingFragment) this.target;
                LayoutInflater layoutInflater = (LayoutInflater) this.argument;
                // extra is the container passed to createView; the inflated view is kept in
                // rootView.
                fragment.rootView = fragment.createView(layoutInflater, (ViewGroup) this.extra);
                return;
            case 14:
                PacketConsumerToFrameProcessorAdapter.f((PacketConsumerToFrameProcessorAdapter) this.target, (AsyncFrame) this.argument, (SyncFenceWrapper) this.extra);
                return;
            case 15:
                // Handles a finished runner; reschedule starts true and keeps that value if get()
                // is interrupted or the run ended with an exception, so such runs are reported as
                // wanting a reschedule.
                WorkProcessor workProcessor = (WorkProcessor) this.target;
                ListenableResult resultFuture = (ListenableResult) this.argument;
                WorkRunner finishedRunner = (WorkRunner) this.extra;
                workProcessor.getClass();
                boolean reschedule = true;
                try {
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    reschedule = (Boolean) resultFuture.future.get();
                } catch (InterruptedException | ExecutionException ignored) {
                }
                TargetSpec finishedSpec;
                ArrayList listenerSnapshot;
                synchronized (workProcessor.lock) {
                    finishedSpec = CloudTransferUtils.copyOf(finishedRunner.spec);
                    String finishedId = finishedSpec.id;
                    // Removes the runner only if it is still the one registered for this id, so a
                    // newer runner started for the same id is not dropped.
                    if (workProcessor.findRunner(finishedId) == finishedRunner) {
                        workProcessor.removeRunner(finishedId);
                    }
                    String tag = WorkProcessor.TAG;
                    LogManager.get().debug(tag, WorkProcessor.class.getSimpleName() + " " + finishedId + " executed; reschedule = " + reschedule);
                    // Listeners are copied under the lock and called after releasing it, so a
                    // listener can change the list or call into the processor without running
                    // while the lock is held.
                    listenerSnapshot = new ArrayList(workProcessor.listeners);
                }
                for (Object listener : listenerSnapshot) {
                    ((ExecutionListener) listener).onExecuted(finishedSpec, reschedule);
                }
                return;
            case 16:
                ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource) this.target, (Timeline) this.argument, (AdPlaybackStates) this.extra);
                return;
            case 17:
                SimpleGlFrameProcessor.f((List) this.target, (GlFrame) this.argument, (SimpleGlFrameProcessor) this.extra);
                return;
            case 19:
                Util.a((MessageHandler) this.target, (Runnable) this.extra, this.argument);
                return;
            case 20:
                PendingTask pendingTask = (PendingTask) this.target;
                MessageHandler messageHandler = (MessageHandler) this.argument;
                TaskCallback taskCallback = (TaskCallback) this.extra;
                Util.c(pendingTask, messageHandler, taskCallback);
                return;
            case 23:
                enqueueWork();
                return;
            default:
                // Any tag not matched above lands here, treating the fields as an outcome, a
                // holder for the result flag and the runner; the flag ends true only after a
                // reschedule or a stop call returning true.
                WorkOutcome workOutcome = (WorkOutcome) this.target;
                BooleanHolder holder = (BooleanHolder) this.argument;
                WorkRunner workRunner = (WorkRunner) this.extra;
                if (workOutcome instanceof CompletedOutcome) {
                    RetryPolicy retryPolicy = ((CompletedOutcome) workOutcome).result;
                    SpecStore runnerStore = workRunner.specStore;
                    String runnerWorkId = workRunner.workId;
                    // State is read before the progress store query below; a null state leaves the
                    // flag false without touching the spec.
                    WorkState state = runnerStore.getState(runnerWorkId);
                    ProgressStore progressStore = workRunner.workDatabase.v();
                    progressStore.getClass();
                    CloudTransferUtils.runInTransaction(progressStore.database, false, true, new QueryTask(runnerWorkId, (byte) 7));
                    // i stays 0 unless a reschedule happens, and becomes the holder's flag.
                    int i = 0;
                    if (state != null) {
                        if (state == WorkState.RUNNING) {
                            SourceSpec runnerSpec = workRunner.spec;
                            String description = workRunner.description;
                            String logTag = WorkRunnerLogging.TAG;
                            if (retryPolicy instanceof SuccessResult) {
                                LogManager.get().info(logTag, "Worker result SUCCESS for ".concat(description));
                                // Recurring work goes through resetRecurring instead of the
                                // SUCCEEDED path, for success and failure alike.
                                if (runnerSpec.isRecurring()) {
                                    workRunner.resetRecurring();
                                } else {
                                    runnerStore.setState(WorkState.SUCCEEDED, runnerWorkId);
                                    OutputData outputData = ((SuccessResult) retryPolicy).outputData;
                                    CloudTransferUtils.runInTransaction(runnerStore.database, false, true, new UpdateTask(outputData, runnerWorkId, (byte) 8));
                                    // One timestamp is taken up front so every dependent unblocked
                                    // in this pass gets the same enqueue time.
                                    long currentTimeMillis = System.currentTimeMillis();
                                    Graph graph = workRunner.dependencyGraph;
                                    for (String dependentId : (List<String>) graph.getDependents(runnerWorkId)) {
                                        // A dependent is enqueued only if it is BLOCKED and the
                                        // transaction query for it returns true; each one enqueued
                                        // is also recorded in enqueuedIds.
                                        if (runnerStore.getState(dependentId) == WorkState.BLOCKED && ((Boolean) CloudTransferUtils.runInTransaction(graph.database, true, false, new QueryTask(dependentId, (byte) 2))).booleanValue()) {
                                            LogManager.get().info(logTag, "Setting status to enqueued for ".concat(dependentId));
                                            runnerStore.setState(WorkState.ENQUEUED, dependentId);
                                            runnerStore.setEnqueueTime(currentTimeMillis, dependentId);
                                            workRunner.enqueuedIds.add(dependentId);
                                        }
                                    }
                                }
                            } else if (!(retryPolicy instanceof RetryResult)) {
                                // Any result that is neither success nor retry is treated as
                                // failure.
                                LogManager.get().info(logTag, "Worker result FAILURE for ".concat(description));
                                if (runnerSpec.isRecurring()) {
                                    workRunner.resetRecurring();
                                } else {
                                    workRunner.fail(retryPolicy);
                                }
                            } else {
                                LogManager.get().info(logTag, "Worker result RETRY for ".concat(description));
                                // Retry and the not-finished case below reschedule with different
                                // codes, -256 and -512, and both set the flag.
                                workRunner.reschedule(-256);
                                i = 1;
                            }
                        } else if (!state.isFinished()) {
                            // A state other than RUNNING that is not finished is rescheduled;
                            // finished states leave the flag false.
                            workRunner.reschedule(-512);
                            i = 1;
                        }
                    }
                    holder.value = i != 0;
                    return;
                }
                if (workOutcome instanceof AbortedOutcome) {
                    // An aborted outcome finishes the runner with a failure and reports false.
                    workRunner.finish(new FailureResult());
                    holder.value = false;
                    return;
                }
                boolean stopResult = true;
                if (workOutcome instanceof IntValueHolder) {
                    // The holder's value is passed straight to stop, and stop's result becomes the
                    // flag.
                    holder.value = workRunner.stop(((IntValueHolder) workOutcome).value);
                    return;
                } else if (workOutcome instanceof StopOutcome) {
                    // A stop request uses the same -256 code as the retry path; otherwise the
                    // runner is finished as failed and false is reported.
                    if (((StopOutcome) workOutcome).stopRequested) {
                        stopResult = workRunner.stop(-256);
                    } else {
                        workRunner.finish(new FailureResult());
                        stopResult = false;
                    }
                    holder.value = stopResult;
                    return;
                } else {
                    // Any other outcome type is unexpected and throws.
                    throw new UnmatchedBranchException((byte) 5);
                }
        }
    }
}
