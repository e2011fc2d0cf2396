/*
 * Runs one deferred action picked by a one-byte opcode. Each action reads its receiver from target
 * and its input from argument, and casts both to the types that opcode expects. run is the only
 * entry point: it switches on opcode, does the action and returns. Many cases pass the pair to a
 * static library method, while others hold their logic inline, such as non-fatal crash reporting,
 * one-time provider delivery and completion signalling. The only constructor fixes the opcode at
 * 16, so objects it builds always take the non-fatal reporting path.
 */
package unnamed;

// Library code that the shrinker merged into DispatchTask2: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of DispatchTask2, with DispatchTask2's
// constructor and fields that it uses; kept out of the build (README).

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import androidx.media3.common.Timeline;
import androidx.media3.common.audio.AudioManagerCompat;
import androidx.media3.common.util.BackgroundThreadStateHandler;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.effect.BitmapToHardwareBufferProcessor;
import androidx.media3.effect.DefaultGlFrameProcessor;
import androidx.media3.exoplayer.CodecParameters;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import androidx.media3.transformer.Codec;
import androidx.media3.transformer.EncoderFrameWriter;
import app.zenrodor.activity.BaseDetailAlbumActivity;
import app.zenrodor.activity.MainActivity;
import app.zenrodor.edit.activity.EditVideoActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.button.MaterialButton;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

final class DispatchTask2LibraryRoles {
    public final Object target;
    public final Object argument;
    /**
     * Picks the switch case in run. If target or argument has a different runtime type than that
     * case casts to, the cast throws ClassCastException before any work is done.
     */
    public final byte opcode;

    /**
     * Always stores opcode 16, with the crash core as target and the exception as argument. Case
     * 16 reads them back in that same order.
     */
    public DispatchTask2LibraryRoles(k50 crashCore, Exception exception) {
        this.opcode = 16;
        this.target = crashCore;
        this.argument = exception;
    }

    /**
     * The switch has no default, so an opcode with no case of its own returns without doing
     * anything.
     */
    public final void run() {
        switch (this.opcode) {
            case 0:
                AdsMediaSource.c(
                        (AdsMediaSource) this.target,
                        (Timeline) this.argument);
                return;
            case 1:
                CompletionSignal completionSignal = (CompletionSignal) this.target;
                Runnable wrappedTask = (Runnable) this.argument;
                // The finally block calls signal() even when the wrapped task throws. A thread
                // waiting on the signal is therefore still released, and the exception then
                // propagates out of run.
                try {
                    wrappedTask.run();
                    return;
                } finally {
                    completionSignal.signal();
                }
            case 2:
                AudioManagerCompat.a((Context) this.target, (ConditionVariable) this.argument);
                return;
            case 3:
                AudioRendererEventListener.EventDispatcher.e((AudioRendererEventListener.EventDispatcher) this.target, (CodecParameters) this.argument);
                return;
            case 4:
                AudioRendererEventListener.EventDispatcher.n((AudioRendererEventListener.EventDispatcher) this.target, (String) this.argument);
                return;
            case 5:
                BackgroundThreadStateHandler.a((BackgroundThreadStateHandler) this.target, (BundleFunction) this.argument);
                return;
            case 6:
                AlbumTransitionListener transitionListener = (AlbumTransitionListener) this.target;
                AlbumSharedElementCallback transitionCallback = (AlbumSharedElementCallback) this.argument;
                BaseDetailAlbumActivity baseDetailAlbumActivity = transitionListener.activity;
                // Acts only while the activity still holds this exact callback object. If the
                // callback was replaced after this task was queued, the stale completion does
                // nothing.
                if (baseDetailAlbumActivity.sharedElementCallback == transitionCallback) {
                    TraceLog.mark(0L, "grid transition finished");
                    baseDetailAlbumActivity.resetTransitionState(true);
                    return;
                }
                return;
            case 7:
                BitmapToHardwareBufferProcessor.d((BitmapToHardwareBufferProcessor) this.target, (IllegalStateException) this.argument);
                return;
            case 9:
                WorkManagerHandle targetManager = (WorkManagerHandle) this.target;
                // The UUID is passed on in its string form, not as the UUID object.
                String hash = ((UUID) this.argument).toString();
                hash.getClass();
                bz6.c(targetManager, hash);
                return;
            case 11:
                ImageTransformer imageTransformer = (ImageTransformer) this.target;
                RequestOwner remoteImageInfo = (RequestOwner) this.argument;
                int limitPerRow = ImageTransformer.LIMIT_PER_ROW;
                // The transform is posted to the transformer's dispatcher instead of running on
                // the calling thread.
                imageTransformer.dispatcher.post(new TransformTask(remoteImageInfo, imageTransformer));
                return;
            case 12:
                LazyProviderSlot slot = (LazyProviderSlot) this.target;
                Provider2 provider = (Provider2) this.argument;
                // The first call replaces EMPTY with the provider. Any later call finds a
                // non-EMPTY delegate, reports misuse and leaves the first provider in place.
                if (slot.delegate != LazyProviderSlot.EMPTY) {
                    Logger2.reportMisuse("provide() can be called only once.");
                    return;
                }
                ProviderHandler handler;
                // The pending handler is taken and cleared, and the delegate is set, under one
                // lock. The handler is then called outside the lock.
                synchronized (slot) {
                    handler = slot.pendingHandler;
                    slot.pendingHandler = null;
                    slot.delegate = provider;
                }
                handler.onProvided(provider);
                return;
            case 13:
                PendingProviderSet pendingSet = (PendingProviderSet) this.target;
                Provider2 pendingProvider = (Provider2) this.argument;
                synchronized (pendingSet) {
                    // The choice and the add happen under the set's lock. A null values list means
                    // the provider is kept unresolved in pendingProviders; otherwise get() is
                    // called at once and its result is stored.
                    if (pendingSet.values == null) {
                        pendingSet.pendingProviders.add(pendingProvider);
                    } else {
                        pendingSet.values.add(pendingProvider.get());
                    }
                }
                return;
            case 14:
                Iterable entries = (List) this.target;
                StateSnapshot snapshot = (StateSnapshot) this.argument;
                for (ObserverEntry entry : (Iterable<ObserverEntry>) entries) {
                    Object obj = snapshot.value;

                    StateCondition condition = entry.condition;

                    // Example: with two entries where only the first condition reports isBlocked,
                    // the first observer receives a new BlockedState with that condition's reason
                    // and the second receives the shared ClearState.INSTANCE.
                    ConditionState state = condition.isBlocked(obj) ? new BlockedState(condition.blockReason()) : ClearState.INSTANCE;
                    StateObserver observer = entry.observer;
                    observer.getClass();
                    observer.onStateChanged(state);
                }
                return;
            case 15:
                ((CrashController) this.target).setFlag((String) this.argument, Boolean.FALSE);
                return;
            case 16:
                k50 crashCore = (k50) this.target;
                Exception exc = (Exception) this.argument;
                Map map = Collections.EMPTY_MAP;
                CrashController crashController = crashCore.g;
                Thread thread = Thread.currentThread();
                crashController.getClass();
                long currentTimeMillis = System.currentTimeMillis();

                UncaughtCrashHandler crashHandler = crashController.crashHandler;
                // Nothing is written while the crash handler is processing an exception. A missing
                // handler counts as not processing.
                if (crashHandler == null || !crashHandler.isHandlingException.get()) {
                    String sessionId = crashController.currentSessionId();
                    if (sessionId == null) {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null);
                        return;
                    }
                    // The event time is in whole seconds, cut down by integer division. For
                    // example, 12345 ms becomes 12.
                    NonFatalEventInfo eventInfo = new NonFatalEventInfo(sessionId, currentTimeMillis / 1000, map);
                    PersistenceHolder persistence = crashController.persistence;
                    String message = "Persisting non-fatal event for session ".concat(sessionId);
                    // Level 2 is Log.VERBOSE, so the message is built but only logged when verbose
                    // logging is enabled for the tag.
                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", message, null);
                    }
                    // Persisted with type "error" and the current thread. An empty map is passed
                    // as the event's extra data.
                    persistence.persistEvent(exc, thread, "error", eventInfo, false);
                    return;
                }
                return;
            case 18:
                DefaultGlFrameProcessor.p((DefaultGlFrameProcessor) this.target, (Exception) this.argument);
                return;
            case 19:
                Callable callable = (Callable) this.target;
                SettableResult result = (CompletableResult) ((ResultCallback2) this.argument).future;
                try {
                    // The callable's return value completes the future. Any Exception it throws
                    // completes the future exceptionally instead, but an Error is not caught here.
                    result.set(callable.call());

                } catch (Exception e2) {
                    result.setException(e2);
                }
                return;
            case 20:
                DownloadHelper.c((DownloadHelper) this.target, (IOException) this.argument);
                return;
            case 21:
                DownloadHelper.a((DownloadHelper) this.target, (DownloadHelper.Callback) this.argument);
                return;
            case 22:
                EditVideoActivity editVideoActivity = (EditVideoActivity) this.target;
                EditVideoTask previewTask = (EditVideoTask) this.argument;
                int defaultType = EditVideoActivity.DEFAULT_TYPE;
                // Preview visibility is synced before the task runs, so the task starts with the
                // preview already shown.
                editVideoActivity.syncPreviewVisibility(true);
                previewTask.run();
                return;
            case 23:
                EncoderFrameWriter.o((EncoderFrameWriter) this.target, (IOException) this.argument);
                return;
            case 24:
                EncoderFrameWriter.h((EncoderFrameWriter) this.target, (Codec) this.argument);
                return;
            case 25:
                ((ResultFuture) this.target).handleResult((ResultData) this.argument);
                return;
            case 26:
                JobService jobService = (JobInfoSchedulerService) this.target;
                JobParameters params = (JobParameters) this.argument;
                int schedulerState = JobInfoSchedulerService.n;
                // Passing false to jobFinished tells the job scheduler not to reschedule this job.
                jobService.jobFinished(params, false);
                return;
            case 27:
                MainActivity mainActivity = (MainActivity) this.target;
                View view = (View) this.argument;
                int defaultTab = MainActivity.DEFAULT_TAB;
                // Stops if the activity is finishing or destroyed or the view has left the window,
                // so the trace never starts for a view that is going away.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed() || !view.isAttachedToWindow()) {
                    return;
                }
                try {
                    TraceHandle.start(mainActivity);
                    return;
                } catch (IllegalArgumentException e3) {
                    return;
                }

            case 28:
                MaterialButton materialButton = (MaterialButton) this.target;
                Runnable layoutChange = (Runnable) this.argument;
                int[] stateSet = MaterialButton.l0;
                // The layout change runs first, so any pending params applied below are set after
                // it.
                layoutChange.run();
                LinearLayout.LayoutParams layoutParams = materialButton.a0;
                // Pending params stored in a0 are applied once and then cleared, and U is reset
                // with them. A later run that has no new params only requests layout.
                if (layoutParams != null) {
                    materialButton.setLayoutParams(layoutParams);
                    materialButton.a0 = null;
                    materialButton.U = -2.1474836E09F;
                }

                // Layout is requested in every case, whether or not pending params were applied.
                materialButton.requestLayout();
                return;
        }
    }
}
