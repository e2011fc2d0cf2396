/*
 * Runs one of several unrelated jobs on its target, picked by type, with each case casting target
 * to the class it needs. Four cases do real work here: restarting an activity, using a reflective
 * relaunch on older releases; advancing every running spring animation by one frame and scheduling
 * the next; dispatching a debounced edit-tab click; and loading an emoji font into a metadata
 * repository. The other cases forward target to a single library method or listener call. Only
 * type and target are held, so both must be set, and must match each other, before run is called.
 */
package unnamed;

// Library code that the shrinker merged into DispatchRunnable: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of DispatchRunnable, with DispatchRunnable's
// fields that it uses; kept out of the build (README).

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import androidx.media3.common.VideoFrameProcessor;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.video.FrameProcessor;
import androidx.media3.effect.DefaultHardwareBufferEffectsPipeline;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.transformer.CompositionPlayer;
import androidx.media3.transformer.EncoderFrameWriter;
import androidx.media3.ui.DefaultTimeBar;
import app.zenrodor.R;
import app.zenrodor.edit.activity.EditTabHandler;
import app.zenrodor.edit.activity.EditVideoActivity;
import app.zenrodor.edit.activity.ImageEditActivity;
import app.zenrodor.edit.fragment.CropVideoFragment;
import com.google.android.material.carousel.CarouselLayoutManager;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

final class DispatchRunnableLibraryRoles {
    /**
     * type selects the case, and target is cast to whatever class that case expects; a mismatch
     * throws a ClassCastException inside run.
     */
    public byte type;
    public Object target;

    public final void run() {
        // A type with no case here, such as 7, 13, 14 or 25, falls through the switch and does
        // nothing.
        switch (this.type) {
            case 0: {
                Activity activity = (Activity) this.target;
                // A finishing activity is left alone; from API 28 on, recreate is used directly.
                if (!activity.isFinishing()) {
                    Handler mainHandler = ActivityRestarter.mainHandler;
                    Method relaunchMethod = ActivityRestarter.relaunchMethod;
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= 28) {
                        activity.recreate();
                    } else {
                        // On API 26 and 27 the hook needs relaunchMethod, while below that it
                        // wraps a plain recreate. In both cases one of the two stop methods must
                        // have been found, or the code goes straight to the plain recreate at the
                        // end.
                        boolean legacyRelaunch = sdkInt == 26 || sdkInt == 27;
                        if ((!legacyRelaunch || relaunchMethod != null)
                                && (ActivityRestarter.stopMethod != null || ActivityRestarter.legacyStopMethod != null)) {
                            try {
                                Object token = ActivityRestarter.tokenField.get(activity);
                                // mainThreadField is read only when the activity has a token; a
                                // null token or a null thread skips the hook and ends in a plain
                                // recreate.
                                Object mainThread = token == null ? null : ActivityRestarter.mainThreadField.get(activity);
                                if (mainThread != null) {
                                    Application application = activity.getApplication();
                                    // The lifecycle callbacks are registered before the relaunch.
                                    // The runnable carrying them and the token is posted to the
                                    // main handler first, so it runs after this method returns and
                                    // ahead of the post made in the finally block.
                                    RestartLifecycleCallbacks callbacks = new RestartLifecycleCallbacks(activity);
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    mainHandler.post(new BiTargetRunnable(callbacks, token, (byte) 1));
                                    try {
                                        if (legacyRelaunch) {
                                            Integer configChanges = 0;
                                            Boolean notPreserved = Boolean.FALSE;
                                            // The reflective relaunch passes nine arguments: the
                                            // token, zero config changes and false for the three
                                            // boolean flags, with null in every other position.
                                            relaunchMethod.invoke(mainThread, token, null, null, configChanges, notPreserved, null, null, notPreserved, notPreserved);
                                        } else {
                                            activity.recreate();
                                        }
                                    } finally {
                                        // The finally post is queued even when the relaunch
                                        // throws. That exception is then caught below and the
                                        // activity is recreated the plain way, so a failed attempt
                                        // still restarts it.
                                        mainHandler.post(new DualTargetRunnable(application, callbacks, (byte) 1));
                                    }
                                    return;
                                }
                            } catch (Throwable ignored) {
                                // Any reflection failure falls back to a plain recreate below
                            }
                        }
                        activity.recreate();
                    }
                }
                break;
            }
            case 1: {
                ActionController controller = (ActionController) ((ActionHolder) this.target).owner;
                controller.dirty = true;
                controller.update();
                break;
            }
            // Cases 2, 4, 5, 8, 9, 11, 12, 15 to 22 and 26 only hand target to one library method
            // or listener call, and their effect is up to that callee.
            case 2:
                AdsMediaSource.d((AdsMediaSource) this.target);
                break;
            case 3: {
                FrameAnimationScheduler scheduler = (FrameAnimationScheduler) ((FrameAnimationScheduler) this.target).callbackRef.scheduler;
                // frameTime stamps every animator updated in this frame, while currentTime, read
                // just after it, decides which delayed starts are due.
                long frameTime = SystemClock.uptimeMillis();
                ArrayList animations = scheduler.animations;
                long currentTime = SystemClock.uptimeMillis();
                for (int index = 0; index < animations.size(); index++) {
                    SpringAnimator animator = (SpringAnimator) animations.get(index);
                    // Null entries are skipped here and pruned after the loop when listDirty is
                    // set.
                    if (animator != null) {
                        TimestampMap delayedStarts = scheduler.delayedStarts;
                        Long startTime = (Long) delayedStarts.get(animator);
                        if (startTime != null) {
                            // Delayed animations wait until their start time has passed
                            if (startTime >= currentTime) {
                                continue;
                            }
                            // Once its start is due, the entry is removed so later frames treat
                            // the animator as started. For example, a start at 1000 ms is skipped
                            // at now 1000 and runs at now 1001.
                            delayedStarts.remove(animator);
                        }
                        long lastFrameTime = animator.lastFrameTime;
                        // A zero lastFrameTime means the animator has had no frame yet, so this
                        // frame only records the time and publishes the current value without
                        // stepping the spring.
                        if (lastFrameTime == 0L) {
                            animator.lastFrameTime = frameTime;
                            animator.setAnimationValue(animator.value);
                        } else {
                            animator.lastFrameTime = frameTime;
                            float durationScale = SpringAnimator.getScheduler().durationScale;
                            // Elapsed time is divided by the duration scale: 16 ms at scale 0.5
                            // becomes a 32 ms step, and scale 0 gives a step of Integer.MAX_VALUE
                            // ms.
                            long deltaTime = durationScale == 0.0F ? 2147483647L : (long) ((frameTime - lastFrameTime) / durationScale);
                            boolean endRequested = animator.endRequested;
                            float pendingPosition = animator.pendingFinalPosition;
                            boolean finished;
                            if (endRequested) {
                                // Float.MAX_VALUE in pendingFinalPosition means there is no
                                // pending target. A pending one is applied before the jump, so an
                                // end request lands on the newest target.
                                if (pendingPosition != Float.MAX_VALUE) {
                                    animator.spring.finalPosition = pendingPosition;
                                    animator.pendingFinalPosition = Float.MAX_VALUE;
                                }
                                animator.value = (float) animator.spring.finalPosition;
                                animator.velocity = 0.0F;
                                animator.endRequested = false;
                                finished = true;
                            } else {
                                SpringModel spring = animator.spring;
                                float startValue = animator.value;
                                float startVelocity = animator.velocity;
                                float newValue;
                                if (pendingPosition != Float.MAX_VALUE) {
                                    // Half a step towards the old target, then half a step towards the new one
                                    long halfDelta = deltaTime / 2L;
                                    SpringState halfState = spring.updateValues(startValue, startVelocity, halfDelta);
                                    SpringModel updatedSpring = animator.spring;
                                    updatedSpring.finalPosition = animator.pendingFinalPosition;
                                    animator.pendingFinalPosition = Float.MAX_VALUE;
                                    SpringState state = updatedSpring.updateValues(halfState.value, halfState.velocity, halfDelta);
                                    newValue = state.value;
                                    animator.value = newValue;
                                    animator.velocity = state.velocity;
                                } else {
                                    SpringState state = spring.updateValues(startValue, startVelocity, deltaTime);
                                    newValue = state.value;
                                    animator.value = newValue;
                                    animator.velocity = state.velocity;
                                }
                                // The value is clamped to minValue..maxValue before the settle
                                // test, so that test sees the clamped value; the velocity is not
                                // clamped.
                                animator.value = Math.max(newValue, animator.minValue);
                                animator.value = Math.min(animator.value, animator.maxValue);
                                float clampedValue = animator.value;
                                float velocity = animator.velocity;
                                SpringModel currentSpring = animator.spring;
                                // Settled means both the speed and the distance to the final
                                // position are under the spring's thresholds; the value then snaps
                                // exactly to the final position and the velocity to 0.
                                if (Math.abs(velocity) < currentSpring.velocityThreshold
                                        && Math.abs(clampedValue - (float) currentSpring.finalPosition) < currentSpring.valueThreshold) {
                                    animator.value = (float) animator.spring.finalPosition;
                                    animator.velocity = 0.0F;
                                    finished = true;
                                } else {
                                    finished = false;
                                }
                            }
                            // This second clamp also covers the end-request branch, whose jump to
                            // the final position was not clamped above.
                            animator.value = Math.min(animator.value, animator.maxValue);
                            animator.value = Math.max(animator.value, animator.minValue);
                            animator.setAnimationValue(animator.value);
                            // endAnimation is called only after the final value has been published
                            // through setAnimationValue.
                            if (finished) {
                                animator.endAnimation(false);
                            }
                        }
                    }
                }
                if (scheduler.listDirty) {
                    // Pruning runs from back to front, so removing an index never shifts entries
                    // that are still to be checked.
                    for (int index = animations.size() - 1; index >= 0; index--) {
                        if (animations.get(index) == null) {
                            animations.remove(index);
                        }
                    }
                    // When the list empties, on API 33 and later the duration scale listener is
                    // unregistered and its holder cleared.
                    if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        ListenerHolder listenerHolder = scheduler.scaleListenerHolder;
                        ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleListener) listenerHolder.listener);
                        listenerHolder.listener = null;
                    }
                    scheduler.listDirty = false;
                }
                // A new frame callback wrapping frameRunnable is posted only while animators
                // remain; with none left the frame loop stops.
                if (animations.size() > 0) {
                    ChoreographerHolder choreographerHolder = scheduler.choreographerHolder;
                    DispatchRunnable frameRunnable = scheduler.frameRunnable;
                    ((Choreographer) choreographerHolder.choreographer).postFrameCallback(new FrameCallbackAdapter(frameRunnable));
                }
                break;
            }
            case 4:
                AudioCapabilitiesReceiver.a((AudioCapabilitiesReceiver) this.target);
                break;
            case 5:
                AudioTrackAudioOutput.b((ListenerSet) this.target);
                break;
            case 6: {
                RefreshingActivity refreshingActivity = (RefreshingActivity) this.target;
                // refreshPending is cleared even when the activity is finishing, but refresh runs
                // only when it is not.
                refreshingActivity.refreshPending = false;
                if (!refreshingActivity.isFinishing()) {
                    refreshingActivity.refresh();
                }
                break;
            }
            case 8:
                ((CarouselLayoutManager) this.target).W0();
                break;
            case 9:
                ((com.google.android.material.textfield.b) this.target).s(true);
                break;
            case 10: {
                DeferredRunner deferredRunner = (DeferredRunner) this.target;
                Runnable runnable = deferredRunner.pendingAction;
                if (runnable != null) {
                    runnable.run();
                    // pendingAction is cleared only after it returns, so an action that throws
                    // stays pending.
                    deferredRunner.pendingAction = null;
                }
                break;
            }
            case 11:
                ScheduledTask.execute((ScheduledTask) this.target);
                break;
            case 12:
                CompositionPlayer.q0((CompositionPlayer) this.target);
                break;
            case 15:
                DefaultAnalyticsCollector.R((DefaultAnalyticsCollector) this.target);
                break;
            case 16:
                DefaultAudioSink.b((DefaultAudioSink) this.target);
                break;
            case 17:
                ((FrameProcessor.Listener) this.target).onWakeup();
                break;
            case 18:
                DefaultHardwareBufferEffectsPipeline.b((EffectsPipelineState) this.target);
                break;
            case 19:
                DefaultPreloadManager.k((DefaultPreloadManager) this.target);
                break;
            case 20:
                DefaultTimeBar.b((DefaultTimeBar) this.target);
                break;
            case 21:
                DefaultTrackSelector.c((DefaultTrackSelector) this.target);
                break;
            case 22:
                ((VideoFrameProcessor.Listener) this.target).onEnded();
                break;
            case 23: {
                com.google.android.material.textfield.d dVar = (com.google.android.material.textfield.d) this.target;
                // isPopupShowing is read once, and that snapshot goes both to the s call and into
                // the m field.
                boolean popupShowing = dVar.h.isPopupShowing();
                dVar.s(popupShowing);
                dVar.m = popupShowing;
                break;
            }
            case 24: {
                TabClickDebouncer debouncer = (TabClickDebouncer) this.target;
                int tabId = debouncer.pendingTabId;
                // A pendingTabId of 0 means no click is waiting. The id is taken and cleared
                // before dispatch, and dispatching stays true while it is handled.
                if (tabId != 0) {
                    debouncer.pendingTabId = 0;
                    debouncer.dispatching = true;
                    TabSelectionState selection = (TabSelectionState) ((ObjectHolder) debouncer.listenerRef).value;
                    EditTabHandler tabHandler = (EditTabHandler) selection.tabHandler;
                    // Before the tab handler is ready, a click only records the selected tab and
                    // no page changes.
                    if (!tabHandler.isReady()) {
                        selection.selectedTabId = tabId;
                    } else {
                        // A repeated click on the selected tab is ignored while its page is shown
                        boolean alreadyShown = false;
                        // A click counts as repeated only when its tab is already selected and the
                        // fragment field the code pairs with that tab is attached. For the filter
                        // tab that field is transitionHelper in the video editor and
                        // primaryFragment in the photo editor.
                        if (tabId == selection.selectedTabId) {
                            // Mode 0 casts the activity to the video editor; every other mode
                            // casts it to the photo editor.
                            switch (tabHandler.mode) {
                                case 0: {
                                    EditVideoActivity editVideoActivity = (EditVideoActivity) tabHandler.activity;
                                    int defaultType = EditVideoActivity.DEFAULT_TYPE;
                                    // Tabs other than the four checked here, including trim in the
                                    // photo editor, are never treated as already shown.
                                    if (tabId == R.id.tabTrim) {
                                        BaseFragment trimFragment = editVideoActivity.trimFragment;
                                        alreadyShown = trimFragment != null && trimFragment.isAttached();
                                    } else if (tabId == R.id.tabCrop) {
                                        BaseFragment cropFragment = editVideoActivity.cropFragment;
                                        alreadyShown = cropFragment != null && cropFragment.isAttached();
                                    } else if (tabId == R.id.tabFilter) {
                                        BaseFragment filterFragment = editVideoActivity.transitionHelper;
                                        alreadyShown = filterFragment != null && filterFragment.isAttached();
                                    } else if (tabId == R.id.tabAdjustment) {
                                        BaseFragment adjustmentFragment = editVideoActivity.fragmentHost;
                                        alreadyShown = adjustmentFragment != null && adjustmentFragment.isAttached();
                                    }
                                    break;
                                }
                                default: {
                                    ImageEditActivity imageEditActivity = (ImageEditActivity) tabHandler.activity;
                                    int defaultMode = ImageEditActivity.DEFAULT_MODE;
                                    if (tabId == R.id.tabCrop) {
                                        BaseFragment cropFragment = imageEditActivity.cropFragment;
                                        alreadyShown = cropFragment != null && cropFragment.isAttached();
                                    } else if (tabId == R.id.tabFilter) {
                                        BaseFragment filterFragment = imageEditActivity.primaryFragment;
                                        alreadyShown = filterFragment != null && filterFragment.isAttached();
                                    } else if (tabId == R.id.tabAdjustment) {
                                        BaseFragment adjustmentFragment = imageEditActivity.secondaryFragment;
                                        alreadyShown = adjustmentFragment != null && adjustmentFragment.isAttached();
                                    }
                                    break;
                                }
                            }
                        }
                        if (!alreadyShown) {
                            selection.selectedTabId = tabId;
                            switch (tabHandler.mode) {
                                case 0: {
                                    EditVideoActivity editVideoActivity = (EditVideoActivity) tabHandler.activity;
                                    int defaultType = EditVideoActivity.DEFAULT_TYPE;
                                    // Before the page switches, pending edits are saved. In the
                                    // video editor, the crop page's normalized crop, mapped
                                    // through its overlay, goes into editState, and an attached
                                    // adjustment page commits its changes. In the photo editor,
                                    // the crop rect is synced and committed if it changed.
                                    editVideoActivity.syncCropState();
                                    BaseFragment cropFragment = editVideoActivity.cropFragment;
                                    if (cropFragment != null && cropFragment.isAttached()) {
                                        VideoEditState editState = editVideoActivity.editState;
                                        CropVideoFragment cropVideoFragment = editVideoActivity.cropFragment;
                                        RectF normalizedCrop = cropVideoFragment.computeNormalizedCropRect();
                                        editState.cropRect = cropVideoFragment.cropOverlay.mapRect(normalizedCrop);
                                    }
                                    BaseFragment adjustmentFragment = editVideoActivity.fragmentHost;
                                    if (adjustmentFragment != null && adjustmentFragment.isAttached()) {
                                        editVideoActivity.fragmentHost.commitChanges();
                                    }
                                    break;
                                }
                                default: {
                                    ImageEditActivity imageEditActivity = (ImageEditActivity) tabHandler.activity;
                                    int defaultMode = ImageEditActivity.DEFAULT_MODE;
                                    imageEditActivity.syncCropRect();
                                    imageEditActivity.commitCropIfChanged();
                                    break;
                                }
                            }
                            // handleTabClick runs only after those edits are saved.
                            tabHandler.handleTabClick(tabId);
                        }
                    }
                    // dispatching is cleared before the queue is checked, so a click arriving from
                    // here on is treated as a normal new request.
                    debouncer.dispatching = false;
                    int nextTabId = debouncer.pendingTabId;
                    // A click on another tab that arrived during dispatch is reposted after 16 ms,
                    // and any queued copy is removed first so only one post waits. A repeat of the
                    // same tab stays in pendingTabId without a new post.
                    if (nextTabId != 0 && nextTabId != tabId) {
                        Handler handler = (Handler) debouncer.handler;
                        DispatchRunnable dispatchRunnable = (DispatchRunnable) debouncer.dispatchRunnable;
                        handler.removeCallbacks(dispatchRunnable);
                        handler.postDelayed(dispatchRunnable, 16L);
                    }
                }
                break;
            }
            case 26:
                ((EncoderFrameWriter.Listener) this.target).onEndOfStream();
                break;
            case 27: {
                EmojiFontLoader loader = (EmojiFontLoader) this.target;
                synchronized (loader.lock) {
                    // With no callback left, the load is skipped before any font work starts.
                    if (loader.loadCallback == null) {
                        return;
                    }
                }
                Throwable loadError;
                try {
                    FontInfoResult fontInfo = loader.fetchFont();
                    int resultCode = fontInfo.resultCode;
                    // Result code 2 only enters and leaves the lock, then, being nonzero, is
                    // reported as a failure like every code other than 0.
                    if (resultCode == 2) {
                        synchronized (loader.lock) {
                            // only waits for the lock
                        }
                    }
                    if (resultCode == 0) {
                        EmojiMetadataRepo metadataRepo;
                        try {
                            int traceVersion = TraceSupport.version;
                            // Trace sections nest as buildTypeface, with createFromFontInfo and
                            // then MetadataRepo.create inside it. Each catch ends one open section
                            // before rethrowing, so a failure while reading metadata ends both
                            // sections and an earlier failure ends only buildTypeface.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            Context context = loader.context;
                            FontInfoResult[] fontInfos = {fontInfo};
                            TypefaceImpl typefaceImpl = TypefaceFactory.impl;
                            Trace.beginSection("TypefaceCompat.createFromFontInfo");
                            Typeface typeface;
                            try {
                                typeface = TypefaceFactory.impl.createFromFontInfo(context, fontInfos, 0);
                            } finally {
                                Trace.endSection();
                            }
                            MappedByteBuffer mappedBuffer = CloudTransferUtils.mapFile(loader.context, fontInfo.uri);
                            // A null mapped buffer or a null typeface fails the load with "Unable
                            // to open file.".
                            if (mappedBuffer == null || typeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                metadataRepo = new EmojiMetadataRepo(typeface, EmojiMetadataReader.readMetadata(mappedBuffer));
                            } catch (Throwable metadataError) {
                                int innerTraceVersion = TraceSupport.version;
                                Trace.endSection();
                                throw metadataError;
                            }
                            Trace.endSection();
                        } catch (Throwable buildError) {
                            int outerTraceVersion = TraceSupport.version;
                            Trace.endSection();
                            throw buildError;
                        }
                        Trace.endSection();
                        // The callback is read and invoked under the lock, so it runs while the
                        // lock is held, and it is skipped if it was cleared during the load.
                        synchronized (loader.lock) {
                            EmojiLoadCallback callback = loader.loadCallback;
                            if (callback != null) {
                                callback.onLoaded(metadataRepo);
                            }
                        }
                        // cleanUp follows the success report here and the failure report below.
                        loader.cleanUp();
                        return;
                    }
                    // Any code other than 0 becomes a RuntimeException naming that code; this and
                    // every throwable, errors included, end in onFailed.
                    loadError = new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                } catch (Throwable error) {
                    loadError = error;
                }
                synchronized (loader.lock) {
                    EmojiLoadCallback callback = loader.loadCallback;
                    if (callback != null) {
                        callback.onFailed(loadError);
                    }
                }
                loader.cleanUp();
                break;
            }
            case 28: {
                Iterator iterator = ((ObserverSet) this.target).observers.iterator();
                // A non-empty set throws the exception built from its iterator; an empty set does
                // nothing.
                if (iterator.hasNext()) {
                    throw IteratorErrors.unexpectedElement(iterator);
                }
                break;
            }
        }
    }
}
