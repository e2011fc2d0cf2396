/*
 * Runs one of many posted callbacks, picked by kind, with target cast to the type that kind works
 * on. Kind 26 drains a TaskRunner's queue on the current thread, naming the thread after each task
 * and logging timings. The other kinds are single UI or background steps: an auto-scroll frame, a
 * pending-value hand-off, a fingerprint dialog reset, a bottom sheet settle step, a drawer peek,
 * tab item setup, a reference-cleaner loop and a remote refresh. The creator must set kind and
 * target before posting; nothing else is shared between the kinds.
 */
package unnamed;

// Library code that the shrinker merged into WorkerRunnable: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of WorkerRunnable, with WorkerRunnable's
// fields and interface that it uses; kept out of the build (README).

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import app.zenrodor.R;
import app.zenrodor.fragment.VideoFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ss.bottomnavigation.BottomNavigation;
import com.ss.bottomnavigation.TabItem;
import java.lang.ref.ReferenceQueue;
import java.util.Date;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * There is no constructor, so kind starts at 0 and target at null; kind 0 is the reference-cleaner
 * loop, so a runnable posted without setting kind reads target as a ReferenceCleaner.
 */
final class WorkerRunnableLibraryRoles implements Runnable {
    public byte kind;
    public Object target;

    /**
     * Kinds not matched by a case fall to default, which treats target as a VideoFragment; a kind
     * paired with the wrong target type fails at the cast.
     */
    public final void run() {
        switch (kind) {
            case 26:
                runTasks();
                return;
            case 2:
                ListAutoScroller autoScroller = ((ListAutoScroller) target);
                View view = autoScroller.target;
                ScrollRamp scroller = autoScroller.ramp;
                // The posted frame loop ends here once animating has been cleared, because this
                // run returns without posting itself again.
                if (!autoScroller.animating) {
                    return;
                } else {
                    // Restarts the ramp at the current animation time: stopTime -1 marks a
                    // ramp-down that has not begun, and deltaTime is set to the start so the first
                    // delta is measured from now.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        long startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.startTime = startTime;
                        scroller.stopTime = -1L;
                        scroller.deltaTime = startTime;
                        scroller.stopValue = 0.5f;
                    }

                    // The scroll stops after the ramp-down window has passed; with stopTime 1000
                    // and effectiveRampDown 500, the first frame after 1500 ends it.
                    if (scroller.stopTime > 0L &&
                            AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.effectiveRampDown) {
                        autoScroller.animating = false;
                        return;
                    } else if (!autoScroller.shouldAnimate()) {
                        autoScroller.animating = false;
                        return;
                    } else {
                        // Action 3 is MotionEvent.ACTION_CANCEL; it is sent to the view once, so
                        // the view's own touch handling lets go before the list starts moving.
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long j = SystemClock.uptimeMillis();
                            MotionEvent obtain = MotionEvent.obtain(j, j, 3, 0.0f, 0.0f, 0);
                            view.onTouchEvent(obtain);
                            obtain.recycle();
                        }

                        // A deltaTime of 0 means the reset block above never ran, so there is no
                        // previous frame time to measure elapsed time from.
                        if (scroller.deltaTime != 0L) {
                            long currentAnimationTimeMillis =
                                    AnimationUtils.currentAnimationTimeMillis();
                            float value = scroller.getValueAt(currentAnimationTimeMillis);
                            long j2 = currentAnimationTimeMillis - scroller.deltaTime;
                            scroller.deltaTime = currentAnimationTimeMillis;
                            // 4v − 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v is 0.5; with
                            // 16 ms elapsed, v = 0.5 and targetVelocity 0.2 the product is 3.2,
                            // which the int cast truncates to a 3 px scroll.
                            int scrollDelta =
                                    (int) (j2 * (value * 4.0F + -4.0F * value * value) * scroller.targetVelocity);
                            autoScroller.listView.scrollListBy(scrollDelta);

                            WeakHashMap animators = ViewCompatHelper.viewPropertyAnimators;
                            // Posting this same runnable for the next animation frame keeps the
                            // loop going until one of the returns above ends it.
                            view.postOnAnimation(this);
                            return;
                        } else {
                            Failures.failRuntime("Cannot compute scroll delta before calling start()");
                            return;
                        }
                    }
                }

            case 19:
                ObservableValue observable = (ObservableValue) target;
                Object pendingData;
                // Taking the value and resetting the slot to NOT_SET happen together under
                // dataLock, so a value posted later is not lost; setValue is then called after the
                // lock is released.
                synchronized (observable.dataLock) {
                    pendingData = observable.pendingData;
                    observable.pendingData = ObservableValue.NOT_SET;
                }
                ((ObservableValue) target).setValue(pendingData);
                return;

            case 13:
                FingerprintDialogFragment fragment = ((FingerprintDialogFragment) target);
                Context fragmentContext = fragment.getContextOrNull();
                // Without a context the prompt string cannot be loaded, so the reset is logged and
                // skipped and the dialog state is left as it was.
                if (fragmentContext == null) {
                    Log.w("FingerprintFragment",
                            "Not resetting the dialog. Context is null.");
                    return;
                }
                // Sets dialog state 1, then shows the touch-sensor prompt as the help message; the
                // message holder is created on first use and stored on the view model.
                fragment.viewModel.setFingerprintDialogState(1);
                BiometricViewModel viewModel = fragment.viewModel;
                String fingerprint_dialog_touch_sensor = fragmentContext.getString(R.string.fingerprint_dialog_touch_sensor);
                ObservableValue helpMessage = viewModel.fingerprintDialogHelpMessage;
                if (helpMessage == null) {
                    helpMessage = new ObservableValue();
                    viewModel.fingerprintDialogHelpMessage = helpMessage;
                }
                BiometricViewModel.updateValue(helpMessage, fingerprint_dialog_touch_sensor);
                return;

            case 16:
                DeferredUpdater updater = ((DeferredUpdater) target);
                // The flag is cleared before update runs, so it no longer reports a pending run
                // while update is working.
                updater.scheduled = false;
                updater.update();
                return;

            case 23:
                LifecycleRegistration registration = ((LifecycleRegistration) target);
                // The registration adds itself as a listener, so the add takes effect only when
                // this posted run executes.
                registration.lifecycle.addListener(registration);
                return;

            case 9:
                DialogHost dialogHost = ((DialogHost) target);
                dialogHost.dismissListener.onDismiss(dialogHost.dialog);
                return;

            case 12:
                ScrollbarFader fader = ((ScrollbarFader) target);
                ValueAnimator valueAnimator = fader.hideAnimator;
                byte state = fader.animationState;
                // State 1 cancels the running animator first and state 2 goes on directly; any
                // other state returns. Both then become state 3 and fade from the current value to
                // 0 over 500 ms, so a fade from 0.7 keeps that starting point instead of jumping.
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                fader.animationState = 3;
                valueAnimator.setFloatValues((float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            case 6:
                SettleStateTracker settleTracker = ((SettleStateTracker) target);
                // posted is cleared first, so the tracker can post this runnable again while the
                // sheet is still settling.
                settleTracker.posted = false;
                BottomSheetBehavior<View> bottomSheetBehavior =
                        (BottomSheetBehavior<View>) settleTracker.behavior;
                DragHelper dragHelper = bottomSheetBehavior.k0;
                boolean settling = dragHelper != null && dragHelper.continueSettling();
                // While the drag helper is still settling, the work is handed to
                // continueSettlingToState with the same target state; once settling ends, N is
                // called with it only when j0 is 2.
                if (settling) {
                    settleTracker.continueSettlingToState(settleTracker.targetState);
                    return;
                }

                if (bottomSheetBehavior.j0 != 2) {
                    return;
                }

                bottomSheetBehavior.N(settleTracker.targetState);
                return;

            case 11:
                DrawerDragCallback callback = ((DrawerDragCallback) target);
                DrawerLayout drawerLayout = callback.drawerLayout;
                int edgeSize = callback.dragHelper.edgeSize;
                byte closeGravity = callback.gravity;
                // Gravity 3 is Gravity.LEFT and 5 is Gravity.RIGHT. A left drawer peeks with its
                // left edge at −width + edgeSize (width 300, edgeSize 20 gives −280); a right
                // drawer's left edge goes to parent width − edgeSize (1080 − 20 = 1060).
                boolean leftEdge = (closeGravity == 3);
                View findDrawerWithGravity = leftEdge ? drawerLayout.e(3) : drawerLayout.e(5);

                int targetLeft;
                if (leftEdge) {
                    targetLeft = (findDrawerWithGravity != null ? (-findDrawerWithGravity.getWidth()) : 0) + edgeSize;
                } else {
                    targetLeft = drawerLayout.getWidth() - edgeSize;
                }

                // The slide starts only when the drawer is hidden further than the peek position;
                // a drawer already at or past it is left alone.
                if (findDrawerWithGravity == null || !(leftEdge ? (findDrawerWithGravity.getLeft() < targetLeft) :
                        findDrawerWithGravity.getLeft() > targetLeft)) {
                    return;
                }

                if (drawerLayout.g(findDrawerWithGravity) != 0) {
                    return;
                }

                DrawerLayoutParams drawerParams = (DrawerLayoutParams) findDrawerWithGravity.getLayoutParams();
                callback.dragHelper.smoothSlideViewTo(findDrawerWithGravity, targetLeft, findDrawerWithGravity.getTop());
                // The drawer is marked as peeking once its slide has started, and invalidate draws
                // the first step of that slide.
                drawerParams.isPeeking = true;
                drawerLayout.invalidate();

                byte otherGravity = closeGravity == 3 ? ((byte) 5) : ((byte) 3);
                View otherDrawer = drawerLayout.e(otherGravity);
                if (otherDrawer != null) {
                    drawerLayout.c(otherDrawer, true);
                }

                // Flag K makes sure the cancel event goes to the children only once: each child
                // gets ACTION_CANCEL, so touches already in progress are dropped while the drawer
                // peeks.
                if (!drawerLayout.K) {
                    long j3 = SystemClock.uptimeMillis();
                    MotionEvent obtain2 = MotionEvent.obtain(j3, j3, 3, 0.0f, 0.0f, 0);
                    int childCount = drawerLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        drawerLayout.getChildAt(i).dispatchTouchEvent(obtain2);
                    }
                    obtain2.recycle();
                    drawerLayout.K = true;
                    return;
                }
                return;

            case 25:
                TabItem tabItem = ((TabItem) target);
                // The parent is checked before any child view is made, since type and default item
                // are both read from the BottomNavigation.
                if (!(tabItem.getParent() instanceof BottomNavigation)) {
                    Failures.failRuntime("TabItem parent must be BottomNavigation!");
                    return;
                } else {
                    tabItem.G = ((BottomNavigation) tabItem.getParent());
                    tabItem.E = tabItem.G.getType();
                    Drawable drawable = tabItem.getResources().getDrawable(R.drawable.tab_forground, null);
                    tabItem.setForeground(drawable);
                    int tabType = tabItem.E;

                    TabAnimator tabAnimator = new TabAnimator();
                    tabAnimator.type = tabType;
                    tabItem.F = tabAnimator;

                    Context context = tabItem.getContext();
                    TextView textView = new TextView(context);
                    tabItem.B = textView;
                    // Gravity 17 is CENTER, text size unit 2 is sp (12 sp), and −2 is
                    // WRAP_CONTENT; the label gets a 4 dp top margin.
                    textView.setTextColor(tabItem.y);

                    tabItem.B.setText(tabItem.w);
                    tabItem.B.setGravity(17);
                    tabItem.B.setTextSize(2, 12.0f);
                    View view2 = tabItem.B;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams.topMargin = Dimens.dpToPx(4);
                    view2.setLayoutParams(layoutParams);

                    if (tabItem.H == 2) {
                        tabItem.B.setVisibility(View.GONE);
                    }
                    Context context2 = tabItem.getContext();
                    ImageView imageView = new ImageView(context2);
                    tabItem.C = imageView;
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    tabItem.C.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                    tabItem.C.setImageDrawable(tabItem.z);

                    // The tab whose v equals the default item starts selected. The colour variants
                    // of select and deselect are used only when drawable z is set and A is
                    // non-zero; otherwise the plain ones are used.
                    if (tabItem.v == tabItem.G.getDefaultItem()) {
                        tabItem.D = true;
                        Drawable drawable2 = tabItem.z;
                        if (drawable2 != null && tabItem.A != 0) {
                            tabItem.F.selectWithColors(tabItem.B, tabItem.C, tabItem.y, tabItem.x, drawable2, tabItem.H);
                        } else {
                            tabItem.F.select(tabItem.B, tabItem.C, tabItem.H);
                        }
                    } else {
                        Drawable drawable3 = tabItem.z;
                        if (drawable3 != null) {
                            int iconColor = tabItem.A;
                            if (iconColor != 0) {
                                tabItem.F.deselectWithColors(tabItem.B, tabItem.C, iconColor, tabItem.x, drawable3, tabItem.H);
                            } else {
                                tabItem.F.deselect(tabItem.B, tabItem.C, tabItem.H);
                            }
                        } else {
                            tabItem.F.deselect(tabItem.B, tabItem.C, tabItem.H);
                        }
                    }
                    int layoutType = tabItem.E;
                    // Layout types 0 and 1 both add the icon and then the label; any other type
                    // adds no child views.
                    if (layoutType != 0) {
                        if (layoutType == 1) {
                            tabItem.addView(tabItem.C);
                            tabItem.addView(tabItem.B);
                        }
                    } else {
                        boolean b1 = tabItem.D;
                        ImageView imageView8 = tabItem.C;
                        if (b1) {
                            tabItem.addView(imageView8);
                            tabItem.addView(tabItem.B);
                        } else {
                            tabItem.addView(imageView8);
                            tabItem.addView(tabItem.B);
                        }
                    }
                    // The tab is its own click listener.
                    tabItem.setOnClickListener(tabItem);
                    return;
                }

            case 14:
                BaseFragment baseFragment = ((BaseFragment) target);
                // A refresh posted after the content view is gone does nothing.
                if (baseFragment.contentView == null) return;
                baseFragment.refresh();
                return;

            case 0:
                ReferenceCleaner cleaner = ((ReferenceCleaner) target);
                while (true) {
                    try {
                        // remove blocks until a reference is enqueued. An interrupt restores the
                        // flag and ends the loop.
                        CleanableReference reference = (CleanableReference) ((ReferenceQueue) cleaner.referenceQueue).remove();
                        // Each cleared reference is passed on as it arrives; any throwable other
                        // than InterruptedException leaves the loop and ends this run.
                        cleaner.onReferenceCleared(reference);
                    } catch (InterruptedException e7) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            case 18:
                androidx.appcompat.widget.h listPopup = ((androidx.appcompat.widget.h) target);
                View view3 = listPopup.w;
                // The popup is shown again only while its list is attached, holds more items than
                // it has child views, and has no more children than G. Input method mode 2 is
                // PopupWindow.INPUT_METHOD_NOT_NEEDED.
                if (view3 != null &&
                        view3.isAttachedToWindow() &&
                        listPopup.w.getCount() > listPopup.w.getChildCount() &&
                        listPopup.w.getChildCount() <= listPopup.G) {
                    listPopup.T.setInputMethodMode(2);
                    listPopup.show();
                    return;
                }
                return;
            case 22:
                ((MotionLayout) target).O0.a();
                return;

            case 15:
                ((PendingOperation) target).perform(true);
                return;
            case 27:
                ActionMenuView actionMenuView = ((Toolbar) target).n;
                // Nothing happens when the toolbar has no menu view or the menu view has no
                // presenter.
                if (actionMenuView != null) {
                    androidx.appcompat.widget.c menuPresenter = actionMenuView.N;
                    if (menuPresenter != null) {
                        menuPresenter.n();
                        return;
                    }
                }
                return;

            case 7:
                ((Carousel) target).J.setProgress(0.0f);
                throw null;

            case 8:
                RefreshScheduler scheduler = ((RefreshScheduler) target);
                boolean canStart;
                // The check and the in-progress mark happen under one lock, so two runs cannot
                // both start; the inner synchronized block re-enters the same monitor.
                synchronized (scheduler) {
                    canStart = scheduler.canStart();
                    if (canStart) {
                        synchronized (scheduler) {
                            scheduler.inProgress = true;
                        }
                    }
                }

                if (canStart) {
                    RefreshState refreshState = scheduler.stateStore.loadState();
                    // A retry time still in the future defers the fetch: with now at 1000 ms and
                    // retryAfter at 5000 ms, a retry is scheduled and nothing is fetched.
                    if (new Date(System.currentTimeMillis()).before(refreshState.retryAfter)) {
                        scheduler.scheduleRetry();
                        return;
                    }

                    RemoteFetcher fetcher = (RemoteFetcher) scheduler.fetcher;
                    // Both fetches are started before either is waited on. The continuation
                    // receives both tasks and the completion receives the combined result; both
                    // run on scheduler.executor.
                    PendingResult task = fetcher.fetchPrimary();
                    PendingResult task2 = fetcher.fetchSecondary();

                    PendingResult combined = PendingResults.whenAll(new PendingResult[]{task, task2})
                            .thenCompose(scheduler.executor, new RefreshContinuation(scheduler, task, task2, (byte) 1));

                    PendingResults.whenAll(new PendingResult[]{combined})
                            .thenRun(scheduler.executor, new RefreshCompletion(scheduler, combined, (byte) 5));
                    return;
                }

                return;
            default:
                ((VideoFragment) target).updatePending = false;
                return;
        }
    }

    // 执行包装的任务，捕获异常，确保最后重置线程名称。
    private void runTasks() {
        try {
            TaskRunner runner = (TaskRunner) target;
            QueueTask task;
            // 全局锁同步，获取下一个任务。
            synchronized (runner) {
                // The call is counted under the runner's lock before the wait for the first task.
                runner.runCallCount++;
                task = runner.awaitNextTask();
            }
            // 如果没有更多的任务，立即返回。
            if (task == null) {
                return;
            }
            Thread currentThread = Thread.currentThread();
            // The thread's own name is kept, so it carries each task's name only while that task
            // runs.
            String oldName = currentThread.getName();
            try {
                while (true) {
                    currentThread.setName(task.name);
                    Logger logger = runner.logger;
                    TaskQueue queue = task.queue;
                    // Logging is checked once per task; when it is off, startNs stays −1 and is
                    // never read.
                    boolean isLoggable = logger.isLoggable(Level.FINE);
                    long startNs;
                    if (isLoggable) {
                        startNs = System.nanoTime();
                        TaskLogging.logFormatted(logger, task, queue, "starting");
                    } else {
                        startNs = -1L;
                    }
                    long delayNs;
                    try {
                        // The delay returned by runOnce is passed to afterRun. A failure is logged
                        // with its elapsed time and then rethrown to the outer handler.
                        delayNs = task.runOnce();
                    } catch (Throwable e) {
                        if (isLoggable) {
                            TaskLogging.logFormatted(logger, task, queue,
                                    "failed a run in " + TaskLogging.formatCompactNumber(System.nanoTime() - startNs));
                        }
                        throw e;
                    }
                    if (isLoggable) {
                        TaskLogging.logFormatted(logger, task, queue,
                                "finished run in " + TaskLogging.formatCompactNumber(System.nanoTime() - startNs));
                    }

                    // 从包装的管理器获取下一个任务。
                    synchronized (runner) {
                        // Completing the task and taking the next one happen in one locked block,
                        // so no other thread acts on the runner in between.
                        runner.afterRun(task, delayNs, true);
                        task = runner.awaitNextTask();
                    }
                    if (task == null) {
                        return;
                    }
                }
            } catch (Throwable e) {
                synchronized (runner) {
                    // The failed task is reported with delay −1 and false. An InterruptedException
                    // only restores the interrupt flag and ends the run; any other throwable is
                    // rethrown.
                    runner.afterRun(task, -1L, false);
                }
                if (!(e instanceof InterruptedException)) {
                    throw e;
                }
                Thread.currentThread().interrupt();
            } finally {
                // 重置线程名称。
                currentThread.setName(oldName);
            }
        } catch (Throwable e) {
            // Any throwable that escapes is passed to WorkerRunnable.sneakyThrow and its result is
            // thrown, so run needs no throws clause.
            throw WorkerRunnable.sneakyThrow(e);
        }
    }
}
