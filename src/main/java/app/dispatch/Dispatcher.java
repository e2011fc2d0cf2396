/*
 * Adapts one object to many unrelated callback and provider interfaces. The integer kind chosen at
 * construction decides what payload holds, and each method casts payload to the one type it needs
 * and forwards the call to it. Constructors fill payload for their kind: a consent EnumMap, an
 * ordered cache map, a LinkedHashSet, a main-looper Handler, a DataConverter, a ContentInfo
 * builder or a billing object. obtainMemoryCache and obtainConnectivityManager lazily create one
 * shared instance each and keep it in a static field. A caller must only invoke methods that match
 * the payload it built with, since any other call fails with a ClassCastException at the cast.
 */
package app.dispatch;

import android.animation.Animator;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.RecyclerView;

import app.action.TaskAction;
import app.analytics.AnalyticsHolder;
import app.analytics.AnalyticsLogger;
import app.cache.CacheEntry;
import app.compat.HandlerApi28;
import app.config.BillingHolder;
import app.config.ConfigListener;
import app.content.ContentSink;
import app.crash.CrashController;
import app.crash.CrashTask;
import app.crash.ReportAwaiter;
import app.zenrodor.crop.TransformListener;
import app.zenrodor.editor.CropFragment;
import app.zenrodor.player.AudioListener;
import app.zenrodor.player.ContentInfoHelper;
import app.zenrodor.player.PlayerEngine;
import app.zenrodor.player.PlayerEventTask;
import app.zenrodor.task.BitmapSizeOf;
import app.zenrodor.task.FileCryptTask;
import app.inject.ScopedProvider;
import app.insets.ContentInfoWrapper;
import app.insets.InsetsCompat;
import app.insets.InsetsHost;
import app.logging.Preconditions;
import app.modelloader.DataConverter;
import app.modelloader.DataLoader;
import app.modelloader.DataOpener;
import app.modelloader.LoaderFactory;
import app.modelloader.LoaderRegistry;
import app.modelloader.TypedLoader;
import app.prefs.Prefs;
import app.progress.ProgressCallback;
import app.provider.InstanceProvider;
import app.recycler.AdapterUpdate;
import app.recycler.ItemHolder;
import app.recycler.RecyclerLayoutParams;
import app.recycler.ViewRecycler;
import app.report.CrashData;
import app.task.TaskResult;
import app.transport.EventTransport;
import app.ui.ViewStateListener;
import app.util.CursorUtils;
import app.window.WindowInsetsListener;
import app.worker.SerialWorker;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.ads.internal.overlay.m_2;
import com.google.android.gms.internal.ads.n1_2;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.internal.F_2;
import com.yalantis.ucrop.view.UCropView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public class Dispatcher implements ScopedProvider, ProgressCallback, F_2, WindowInsetsListener,
        ActivityResultCallback, ViewStateListener, TransformListener, InsetsHost,
        ContentSink, ConfigListener, LoaderFactory {

    /**
     * Kind tags stored in kind. The int constructor, toString and createLoader switch on them, and
     * any value without its own case in the int constructor gets an empty consent EnumMap.
     */
    public static final int CONSENT = 0;
    public static final int MEMORY_CACHE = 6;
    public static final int CONNECTIVITY = 8;
    public static final int BILLING_CONFIG = 13;
    public static final int CACHE = 16;
    public static final int CLIPBOARD = 20;
    public static final int DATA_COLLECTION_ARBITER = 23;
    public static final int GMS_SCHEDULER = 26;
    public static final int HLS_MANIFEST_PARSER = 28;

    /**
     * Shared instances returned by the two static factories, which fill each field on its first
     * call and then keep returning it.
     */
    public static Dispatcher memoryCacheInstance;
    public static Dispatcher connectivityInstance;
    /**
     * Fixed at construction and read only by the switches, so it must agree with whatever payload
     * later holds.
     */
    public final int kind;
    /**
     * Target of every delegating method; its runtime type depends on kind and on the constructor
     * used, and the static factories assign it after construction.
     */
    public Object payload;

    /**
     * Holds the controller's monitor for the whole call, so concurrent uncaught exceptions are
     * handled one at a time. It builds a CrashTask stamped with the current time, appends it to
     * the common worker's chain and then waits on the result through ReportAwaiter. A timeout or
     * any other failure is logged rather than rethrown.
     */
    public void uncaughtException(CrashData crashData, Thread thread, Throwable ex) {
        CrashController controller = (CrashController) payload;
        synchronized (controller) {
            String message = "Handling uncaught exception \"" + ex + "\" from thread " + thread.getName();
            // Log.d is reached only when the tag is loggable at level 3, which is Log.DEBUG.
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null);
            }
            com.google.android.gms.internal.measurement.B1_2.l();
            // Taken before queueing, so the task carries the time the exception was handled, not
            // the time the worker runs it.
            final long now = System.currentTimeMillis();
            SerialWorker worker = controller.workers.commonWorker;
            CrashTask task = new CrashTask(controller, now, ex, thread, crashData);
            TaskResult result;
            // chain the task onto the worker's queue
            synchronized (worker.lock) {
                // Reading tail and replacing it with the continuation under worker.lock stops two
                // threads from chaining onto the same tail and losing a task. The new tail is also
                // the result awaited below.
                result = worker.tail = worker.tail.continueWith(worker.executor, new TaskAction(15, task));
            }
            try {
                ReportAwaiter.await(result);
            } catch (TimeoutException e) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception e) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e);
            }
        }
    }

    /**
     * Logs the error first, then posts it to the listener's handler as a PlayerEventTask so
     * listeners receive it on that handler's thread. With no handler the error is only logged.
     */
    public void onAudioSinkError(Exception ex) {
        Preconditions.logError("MediaCodecAudioRenderer", "Audio sink error", ex);
        PlayerEngine player = (PlayerEngine) payload;
        AudioListener eventDispatcher = player.audioListener;
        Handler handler = eventDispatcher.handler;
        if (handler != null) {
            handler.post(new PlayerEventTask(eventDispatcher, ex, 5));
        }
    }

    /**
     * Leaves payload null and ignores the boolean, which only selects this overload. The static
     * factories use it and assign payload themselves.
     */
    public Dispatcher(int type, boolean unused) {
        this.kind = type;
    }

    public Dispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Fixes kind to BILLING_CONFIG and stores the holder's billing field, cast on the way in so a
     * wrong type fails here rather than in a later call.
     */
    public Dispatcher(BillingHolder holder) {
        this.kind = BILLING_CONFIG;
        this.payload = (com.google.android.gms.internal.play_billing.q_2) holder.billing;
    }

    /**
     * Tagged CLIPBOARD. The payload is a ContentInfo builder, which setExtras, setLinkUri,
     * setSource and build cast back to.
     */
    public Dispatcher(ClipData data, int source) {
        this.kind = CLIPBOARD;
        this.payload = ContentInfoHelper.newBuilder(data, source);
    }

    /**
     * Allocates the payload that belongs to each kind. CONSENT, MEMORY_CACHE, CLIPBOARD and any
     * other value without a case fall to default and receive an empty consent EnumMap.
     */
    public Dispatcher(int kind) {
        this.kind = kind;
        switch (this.kind) {
            case CACHE:
                // Insertion-ordered map keyed by the first element of an entry's key; push fills
                // it.
                payload = new LinkedHashMap<Long, CacheEntry>();
                break;
            case DATA_COLLECTION_ARBITER:
                payload = new LinkedHashSet<>();
                break;
            case GMS_SCHEDULER: {
                Looper mainLooper = Looper.getMainLooper();
                Handler handler;
                // From API 28 the async handler comes through HandlerApi28.createAsync. Messages
                // on an async handler are not held back by synchronization barriers.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = HandlerApi28.createAsync(mainLooper);
                } else {
                    // before API 28 the async constructor is hidden, so reach it by reflection
                    try {
                        Class[] parameterTypes = {Looper.class, Handler.Callback.class, boolean.class};
                        // The third argument TRUE asks the hidden constructor for an async
                        // handler, matching the API 28 branch.
                        handler = (Handler) Handler.class.getDeclaredConstructor(parameterTypes)
                                .newInstance(mainLooper, null, Boolean.TRUE);
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        // If the constructor can't be found or called, a plain synchronous handler
                        // on the main looper is used instead, so payload is still a usable
                        // Handler.
                        handler = new Handler(mainLooper);
                    } catch (InvocationTargetException e) {
                        // An exception thrown inside the constructor is unwrapped. It is rethrown
                        // as is when it is unchecked and wrapped in RuntimeException otherwise, so
                        // callers see the real cause instead of InvocationTargetException.
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new RuntimeException(cause);
                    }
                }
                payload = handler;
                break;
            }
            case HLS_MANIFEST_PARSER:
                // createLoader later wraps this converter in a TypedLoader for the
                // HLS_MANIFEST_PARSER kind.
                payload = new DataConverter(7);
                break;
            default:
                payload = new EnumMap<ConsentType, DatabaseHolder>(ConsentType.class);
                break;
        }
    }

    /**
     * Returns the shared memory-cache instance. On the first call it creates a BitmapSizeOf sized
     * to a quarter of the VM's maximum heap in kilobytes.
     */
    public static Dispatcher obtainMemoryCache() {
        if (memoryCacheInstance == null) {
            Dispatcher tracker = new Dispatcher(MEMORY_CACHE, false);
            // The heap is converted to kilobytes and cast to int before dividing by four. For
            // example, a 256 MiB heap gives 268435456 / 1024 = 262144, and 262144 / 4 = 65536.
            int memoryClass = ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 4;
            tracker.payload = new BitmapSizeOf(memoryClass, 0);
            memoryCacheInstance = tracker;
        }
        return memoryCacheInstance;
    }

    /**
     * Returns the shared connectivity instance. The ConnectivityManager comes from the context
     * passed on the first call, and contexts passed on later calls are ignored.
     */
    public static Dispatcher obtainConnectivityManager(Context context) {
        if (connectivityInstance == null) {
            Dispatcher tracker = new Dispatcher(CONNECTIVITY, false);
            tracker.payload = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityInstance = tracker;
        }
        return connectivityInstance;
    }

    /**
     * this(CONSENT) reaches the default branch and creates the empty EnumMap, so putAll can only
     * run after it; the given statuses are copied in, not shared.
     */
    public Dispatcher(EnumMap map) {
        this(CONSENT);
        //noinspection unchecked
        ((EnumMap<ConsentType, DatabaseHolder>) payload).putAll(map);
    }

    /**
     * Boxes the progress value into a one-element Object array and hands it, with the task held in
     * payload, to FileCryptTask.sendProgress.
     */
    @Override
    public void onProgress(long l) {
        FileCryptTask task = (FileCryptTask) this.payload;
        FileCryptTask.sendProgress(task, new Object[]{l});
    }

    /**
     * Turns horizontal swipe velocity into a scale change: the new scale is the current scale plus
     * velocity times one 15000th of the scale range. With scales 1 to 11 and velocity 1500, 1500 *
     * 10 / 15000 = 1 is added. Positive velocity passes that scale to m, with the crop rectangle
     * R's centre.
     */
    @Override
    public void onSwipe(float xVelocity) {
        CropFragment cropFragment = (CropFragment) payload;
        float multiplier;
        if (xVelocity > 0) {
            multiplier = cropFragment.gestureCropImageView.getCurrentScale() + xVelocity * ((cropFragment.gestureCropImageView.getMaxScale() - cropFragment.gestureCropImageView.getMinScale()) / 15000f);
            cropFragment.gestureCropImageView.m(multiplier, cropFragment.gestureCropImageView.R.centerX(), cropFragment.gestureCropImageView.R.centerY());
        } else {
            // Zero or negative velocity passes the ratio of new to current scale to k, and only
            // when the new scale stays at or above the minimum. With current 3, range 1 to 11 and
            // velocity -3000, the new scale is 1 and the ratio 1/3. Velocity -4500 gives 0, so
            // nothing happens.
            multiplier = (cropFragment.gestureCropImageView.getCurrentScale() + xVelocity * ((cropFragment.gestureCropImageView.getMaxScale() - cropFragment.gestureCropImageView.getMinScale()) / 15000f));
            RectF cropRect = cropFragment.gestureCropImageView.R;
            float centerX = cropRect.centerX();
            float centerY = cropRect.centerY();
            if (multiplier >= cropFragment.gestureCropImageView.getMinScale()) {
                cropFragment.gestureCropImageView.k(multiplier / cropFragment.gestureCropImageView.getCurrentScale(), centerX, centerY);
            }
        }
    }

    /**
     * A cancelled back gesture passes true to setImageToWrapCropBounds on the crop image view.
     */
    @Override
    public void onBackCancel() {
        CropFragment cropFragment = (CropFragment) payload;
        cropFragment.gestureCropImageView.setImageToWrapCropBounds(true);
    }

    @Override
    public void onBackInvoked() {
        CropFragment cropFragment = (CropFragment) payload;
        cropFragment.gestureCropImageView.h();
    }

    /**
     * Prefers the bitmap_crop entry and reads bitmap_org only when that entry is null; returns
     * null when both are absent.
     */
    public Bitmap getResultBitmap() {
        n1_2 cache = (BitmapSizeOf) payload;
        Bitmap result = (Bitmap) cache.g("bitmap_crop");
        if (result == null) { // no cropped, get original instead
            return (Bitmap) cache.g("bitmap_org");
        }
        return result;
    }

    public Bitmap copyOriginalBitmap() {
        Bitmap result = (Bitmap) ((BitmapSizeOf) payload).g("bitmap_org");
        // copy with true returns a mutable bitmap in the source's config, so callers can change it
        // without altering the cached original. A missing original gives null.
        return result == null ? null : result.copy(result.getConfig(), true);
    }

    @Override
    public void setExtras(Bundle extras) {
        // ContentInfo.Builder exists only from API 31, and these four methods work only on the
        // CLIPBOARD payload.
        ContentInfoHelper.setExtras((ContentInfo.Builder) payload, extras);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) payload, linkUri);
    }

    @Override
    public ContentInfoWrapper build() {
        // Wraps the finished ContentInfo first in Prefs and then in ContentInfoWrapper.
        return new ContentInfoWrapper(new Prefs(((ContentInfo.Builder) payload).build()));
    }

    @Override
    public void setSource(int source) {
        ContentInfoHelper.setSource((ContentInfo.Builder) payload, source);
    }

    /**
     * For CONSENT, writes the character 1 followed by one status value per ConsentType in
     * declaration order, with absent types written as UNSET's value. The string is therefore one
     * character longer than the number of ConsentType constants. Every other kind falls back to
     * Object.toString.
     */
    @Override
    public String toString() {
        StringBuilder builder;
        switch (kind) {
            case CONSENT:
                //noinspection unchecked
                EnumMap<ConsentType, DatabaseHolder> payload =
                        (EnumMap<ConsentType, DatabaseHolder>) this.payload;
                builder = new StringBuilder("1");
                for (ConsentType consentType : ConsentType.values()) {
                    DatabaseHolder consentState = payload.get(consentType);
                    if (consentState == null) {
                        consentState = DatabaseHolder.UNSET;
                    }
                    builder.append(consentState.value);
                }
                return builder.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Marks positions in the half-open range [positionStart, positionStart + itemCount). With
     * start 5 and count 3, positions 5, 6 and 7 are affected and 8 is not. Each attached holder in
     * range that isn't removed gets flags 2 and 1024 and has its layout params marked ignored.
     * Cached holders in range get flag 2 and are dropped from the cache, and L0 is set at the end.
     */
    public void markRangeUpdated(int positionStart, int itemCount) {
        RecyclerView view = (RecyclerView) payload;
        int childCount = view.F.rawChildCount();
        final int positionEnd = positionStart + itemCount;

        for (int i = 0; i < childCount; i++) {
            final View child = view.F.rawChildAt(i);
            final ItemHolder holder = RecyclerView.M(child);
            if (holder == null || holder.isRemoved()) {
                continue;
            }
            if (holder.position >= positionStart
                    && holder.position < positionEnd) {
                holder.addFlags(2);
                holder.addFlags(1024);
                // lp cannot be null since we get ViewHolder from it.
                ((RecyclerLayoutParams) child.getLayoutParams()).ignored =
                        true;
            }
        }
        // cached views should also be filtered
        ViewRecycler mRecycler = view.C;
        ArrayList<ItemHolder> cached = mRecycler.cachedViews;
        // Walks the cache backwards, so removing index i leaves the indexes still to visit
        // unchanged.
        for (int i = cached.size() - 1; i >= 0; i--) {
            ItemHolder holder = cached.get(i);
            if (holder == null) {
                continue;
            }
            int pos = holder.position;
            if (pos >= positionStart && pos < positionEnd) {
                holder.addFlags(2);
                mRecycler.removeCachedView(i);
            }
        }
        view.L0 = true;
    }

    /**
     * Shifts by itemCount every attached holder that isn't removed and sits at or after
     * positionStart. Inserting 2 items at 4 moves position 4 to 6 and leaves 3 where it is. Cached
     * holders are shifted by position alone, without the removed check, and then a layout is
     * requested.
     */
    public void offsetPositionsForAdd(int positionStart, int itemCount) {
        RecyclerView view = (RecyclerView) payload;
        final int childCount = view.F.rawChildCount();
        for (int i = 0; i < childCount; i++) {
            final ItemHolder holder = RecyclerView.M(view.F.rawChildAt(i));
            if (holder != null && !holder.isRemoved() && holder.position >= positionStart) {
                holder.offsetPosition(itemCount, false);
                // structureChanged is set only when at least one attached holder actually moved.
                view.H0.structureChanged = true;
            }
        }
        // cached views are shifted as well
        ArrayList<ItemHolder> cached = view.C.cachedViews;
        final int cachedCount = cached.size();
        for (int i = 0; i < cachedCount; i++) {
            ItemHolder holder = cached.get(i);
            if (holder != null && holder.position >= positionStart) {
                holder.offsetPosition(itemCount, false);
            }
        }
        view.requestLayout();
        view.K0 = true;
    }

    /**
     * Moves the item at from to to and slides the items between them one step toward the gap; both
     * ends are inclusive. From 2 to 5, position 2 becomes 5 and 3..5 become 2..4. From 5 to 2, 5
     * becomes 2 and 2..4 become 3..5. Unlike the add case, removed holders are not skipped.
     */
    public void offsetPositionsForMove(int from, int to) {
        RecyclerView view = (RecyclerView) payload;
        final int childCount = view.F.rawChildCount();
        final int start, end, inBetweenOffset;
        // inBetweenOffset is -1 for a forward move and +1 for a backward one, which keeps the
        // in-between items packed around the moved one.
        if (from < to) {
            start = from;
            end = to;
            inBetweenOffset = -1;
        } else {
            start = to;
            end = from;
            inBetweenOffset = 1;
        }

        for (int i = 0; i < childCount; i++) {
            final ItemHolder holder = RecyclerView.M(view.F.rawChildAt(i));
            if (holder == null) {
                continue;
            }
            int position = holder.position;
            if (position >= start && position <= end) {
                if (position == from) {
                    holder.offsetPosition(to - from, false);
                } else {
                    holder.offsetPosition(inBetweenOffset, false);
                }
                view.H0.structureChanged = true;
            }
        }
        // cached views are shifted as well
        ArrayList<ItemHolder> cached = view.C.cachedViews;
        final int cachedCount = cached.size();
        for (int i = 0; i < cachedCount; i++) {
            ItemHolder holder = cached.get(i);
            if (holder == null) {
                continue;
            }
            int position = holder.position;
            if (position >= start && position <= end) {
                if (position == from) {
                    holder.offsetPosition(to - from, false);
                } else {
                    holder.offsetPosition(inBetweenOffset, false);
                }
            }
        }
        view.requestLayout();
        view.K0 = true;
    }

    /**
     * Routes a queued update by its type code: 1 to onItemsAdded, 2 to onItemsRemoved, 4 to
     * onItemsUpdated and 8 to onItemsMoved, each receiving positionStart and itemCount. Any other
     * code is ignored.
     */
    public void dispatchUpdate(AdapterUpdate update) {
        RecyclerView view = (RecyclerView) payload;
        switch (update.type) {
            case 1:
                view.N.onItemsAdded(update.positionStart, update.itemCount);
                break;
            case 2:
                view.N.onItemsRemoved(update.positionStart, update.itemCount);
                break;
            case 4:
                view.N.onItemsUpdated(update.positionStart, update.itemCount);
                break;
            case 8:
                view.N.onItemsMoved(update.positionStart, update.itemCount);
                break;
        }
    }

    /**
     * HLS_MANIFEST_PARSER wraps its DataConverter in a TypedLoader with tag 1. Every other kind
     * expects a DataOpener payload, wraps it with tag 2, and fails at the cast if payload is
     * anything else.
     */
    @Override
    public DataLoader createLoader(LoaderRegistry registry) {
        return switch (kind) {
            case HLS_MANIFEST_PARSER -> {
                yield new TypedLoader(1, (DataConverter) payload);
            }
            default -> {
                yield new TypedLoader(2, (DataOpener) payload);
            }
        };
    }

    @Override
    public void onAspectRatioChanged(float ratio) {
        ((UCropView) payload).B.setTargetAspectRatio(ratio);
    }

    /**
     * Stores the bottom inset when H0 is set, and the left and right insets when I0 and J0 are
     * set, noting whether either side changed. Only a left or right change cancels the two
     * animators, when present, and then calls G followed by F. A bottom change alone triggers
     * neither. The insets are returned unchanged.
     */
    @Override
    public InsetsCompat l(
            View view, InsetsCompat insets,
            m_2 initialPadding) {
        BottomAppBar bottomAppBar = (BottomAppBar) payload;
        if (bottomAppBar.H0) {
            bottomAppBar.N0 = insets.getBottomInset();
        }
        boolean leftInsetChange = false;
        if (bottomAppBar.I0) {
            leftInsetChange = bottomAppBar.P0 != insets.getLeftInset();
            bottomAppBar.P0 = insets.getLeftInset();
        }
        // Starts as J0, so the right side counts as unchanged whenever it is not tracked.
        boolean rightInsetChange = bottomAppBar.J0;
        if (rightInsetChange) {
            rightInsetChange = bottomAppBar.O0 != insets.getRightInset();
            bottomAppBar.O0 = insets.getRightInset();
        }
        if (leftInsetChange || rightInsetChange) {
            Animator animatorx;
            if (bottomAppBar.y0 != null) {
                animatorx = bottomAppBar.y0;
                animatorx.cancel();
            }

            if (bottomAppBar.x0 != null) {
                animatorx = bottomAppBar.x0;
                animatorx.cancel();
            }
            bottomAppBar.G();
            bottomAppBar.F();
        }
        return insets;
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        // The factory's statics object is converted to StaticsBoundaryInterface through
        // CursorUtils.castToClass before it is returned.
        return (StaticsBoundaryInterface) CursorUtils.castToClass(
                StaticsBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) payload).getStatics());
    }

    @Override
    public void logEvent(Bundle bundle) {
        // Passes the bundle to preLogEvent with origin clx and event name _ae.
        AnalyticsHolder core = (AnalyticsHolder) (AnalyticsLogger) payload;
        core.preLogEvent("clx", "_ae", bundle);
    }

    /**
     * Any result code other than -1 (Activity.RESULT_OK) is logged, and an error reason and
     * details are added to the extras, creating a Bundle when the intent carried none. The
     * response code derived from the intent goes to receiver X when it exists. The activity
     * finishes on every path.
     */
    @Override
    public void onActivityResult(Object result) {
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) payload;
        ActivityResult activityResult = (ActivityResult) result;
        Intent data = activityResult.getData();
        int resultCode = activityResult.getResultCode();
        Bundle extras;
        if (data == null) {
            extras = null;
        } else {
            extras = data.getExtras();
        }
        if (resultCode != -1) {
            if (extras == null) {
                extras = new Bundle();
            }
            com.google.android.gms.internal.play_billing.t_2.h("ProxyBillingActivityV2",
                    "External offer flow finished with resultCode: " + resultCode);
            extras.putInt("INTERNAL_LOG_ERROR_REASON", 134);
            extras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                    "External offer flow finished with error resultCode: " + resultCode);
        }
        // Derived from the intent even when data is null or the result code failed, so the
        // receiver always gets a code alongside the possibly annotated extras.
        int responseCode = com.google.android.gms.internal.play_billing.t_2.e(data, "ProxyBillingActivityV2").a;
        ResultReceiver receiver = activity.X;
        if (receiver != null) {
            receiver.send(responseCode, extras);
        } else {
            com.google.android.gms.internal.play_billing.t_2.h("ProxyBillingActivityV2",
                    "External offer flow result receiver is null");
        }
        if (responseCode != 0) {
            com.google.android.gms.internal.play_billing.t_2.h("ProxyBillingActivityV2",
                    "External offer flow finished with billing responseCode: " + responseCode);
        }
        activity.finish();
    }

    /**
     * Stores an entry under the first element of its key unless that key is already present, so
     * the first entry seen for a key wins. Entries with an empty key array are dropped, and the
     * LinkedHashMap keeps keys in first-arrival order.
     */
    public void push(CacheEntry entry) {
        //noinspection unchecked
        Map<Long, CacheEntry> map = (LinkedHashMap<Long, CacheEntry>) payload;
        long[] key = entry.key;
        if (key.length > 0 && !map.containsKey(key[0])) {
            map.put(entry.key[0], entry);
        }
    }

    @Override
    public Object get() {
        // Builds a new EventTransport on every call, from the context the InstanceProvider
        // returns, the fixed events name and the mode taken from EventTransport.MODE.
        Context application = (Context) ((InstanceProvider) payload).get();
        int mode = Integer.valueOf(EventTransport.MODE);
        String str = "com.google.android.datatransport.events";
        return new EventTransport(application, str, mode);
    }

    /**
     * Picks a log channel from the event code and then logs origin with up to three params. Code 1
     * selects verbose, 4 selects info and any unlisted code selects debug. Codes 2 and 5 choose
     * among error or warning channels: the monitor channel when isAppStatic, the plain one when
     * not on the main thread, otherwise the service one. Each branch checks that the log is
     * initialized before reading it.
     */
    public void dispatch(int event, String origin, List params, boolean isAppStatic,
                         boolean isMainThread) {
        CoreComponent listener = (CoreService) payload;
        final LogChannel internalLogger;
        switch (event) {
            case 1: {
                MeasurementLog log = ((MeasurementCore) listener.core).log;
                MeasurementCore.checkInitialized(log);
                internalLogger = log.verbose;
                break;
            }
            case 2:
                if (isAppStatic) {
                    MeasurementLog log = ((MeasurementCore) listener.core).log;
                    MeasurementCore.checkInitialized(log);
                    internalLogger = log.errorMonitor;
                } else if (!isMainThread) {
                    MeasurementLog log = ((MeasurementCore) listener.core).log;
                    MeasurementCore.checkInitialized(log);
                    internalLogger = log.error;
                } else {
                    MeasurementLog log = ((MeasurementCore) listener.core).log;
                    MeasurementCore.checkInitialized(log);
                    internalLogger = log.errorService;
                }
                break;
            case 4: {
                MeasurementLog log = ((MeasurementCore) listener.core).log;
                MeasurementCore.checkInitialized(log);
                internalLogger = log.info;
                break;
            }
            case 5:
                if (isAppStatic) {
                    MeasurementLog log = ((MeasurementCore) listener.core).log;
                    MeasurementCore.checkInitialized(log);
                    internalLogger = log.warningMonitor;
                } else if (!isMainThread) {
                    MeasurementLog log = ((MeasurementCore) listener.core).log;
                    MeasurementCore.checkInitialized(log);
                    internalLogger = log.warning;
                } else {
                    MeasurementLog log = ((MeasurementCore) listener.core).log;
                    MeasurementCore.checkInitialized(log);
                    internalLogger = log.warningService;
                }
                break;
            default: {
                MeasurementLog log = ((MeasurementCore) listener.core).log;
                MeasurementCore.checkInitialized(log);
                internalLogger = log.debug;
            }
        }

        // With one or two params, origin is passed last; with three, origin comes first. No
        // params, or more than three, logs origin alone and drops the params.
        int paramsCount = params.size();
        switch (paramsCount) {
            case 1 -> internalLogger.logWithArg(params.get(0), origin);
            case 2 -> internalLogger.logWithArgs(params.get(0), params.get(1), origin);
            case 3 -> internalLogger.logFormatted(origin, params.get(0), params.get(1), params.get(2));
            default -> internalLogger.logMessage(origin);
        }
    }

    @Override
    public String[] getSupportedFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) payload).getSupportedFeatures();
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        // The created provider is converted to WebViewProviderBoundaryInterface through
        // CursorUtils.castToClass, in the same way as getStatics.
        return (WebViewProviderBoundaryInterface) CursorUtils.castToClass(
                WebViewProviderBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) payload).createWebView(webView));
    }

    /**
     * Sets the current status of a consent type.
     */
    public void putConsentStatus(ConsentType consentType, DatabaseHolder consentStatus) {
        //noinspection unchecked
        ((EnumMap<ConsentType, DatabaseHolder>) payload).put(consentType, consentStatus);
    }

    /**
     * Sets the status of a consent type from a numeric code.
     */
    public void putConsentFromCode(ConsentType consentType,
                                   int errorCode) {
        // Maps the code to a status: -30 gives TCF, -20 and 0 give API, -10 gives MANIFEST, 30
        // gives INITIALIZATION, and anything else gives UNSET, so 10 stores UNSET. The entry is
        // replaced outright, and the CONSENT EnumMap payload is required.
        DatabaseHolder consentStatus;
        switch (errorCode) {
            case -30:
                consentStatus = DatabaseHolder.TCF;
                break;
            case -20:
                consentStatus = DatabaseHolder.API;
                break;
            case -10:
                consentStatus = DatabaseHolder.MANIFEST;
                break;
            case 0:
                consentStatus = DatabaseHolder.API;
                break;
            case 30:
                consentStatus = DatabaseHolder.INITIALIZATION;
                break;
            default:
                consentStatus = DatabaseHolder.UNSET;
        }
        //noinspection unchecked
        ((EnumMap<ConsentType, DatabaseHolder>) payload).put(consentType, consentStatus);
    }
}
