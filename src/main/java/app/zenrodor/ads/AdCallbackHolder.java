/*
 * Implements many unrelated callback interfaces in one class. Each constructor records a kind and
 * a payload, and each method casts the payload to the type it needs. So a holder works only
 * through the interface its payload fits, and any other interface fails with a ClassCastException.
 * Besides that cast, create() is the only method that branches on kind. The methods cover several
 * jobs: releasing a one-shot latch, reading big-endian values and skipping bytes on an
 * InputStream, laying out the action mode bar and its status guard from window insets, JSON
 * encoding, routing fragment results and caching cropped bitmaps.
 */
package app.zenrodor.ads;

import viewcompat.InsetsListener;
import viewcompat.RootInsets;
import viewcompat.ViewSupport;
import viewcompat.WindowInsetsInfo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.q1_2;
import androidx.appcompat.widget.r1;
import androidx.fragment.app.B_2;
import androidx.viewpager2.widget.ViewPager2;

import accessibility.ViewCommand;
import app.zenrodor.R;
import app.zenrodor.activity.DetailAlbumPickerActivity;
import app.zenrodor.activity.EditPhotoActivity;
import app.zenrodor.activity.PrivacyDetailAlbumActivity;
import app.zenrodor.activity.RecyclerViewActivity;
import app.zenrodor.activity.WidgetConfigActivity;
import app.zenrodor.receiver.PhotoWidgetProvider;
import appstate.AppState;
import cache.ObjectCache;
import callback.EncryptCallback;
import callback.ResultCallback;
import contextcompat.ContextColors;
import crop.BitmapCropCallback;
import di.AppDependencies;
import di.FactoryDelegate;
import di.InstanceFactory;
import futures.ResultFuture;
import imageheader.ByteReader;
import imageheader.EndOfStreamException;
import inject.InstanceHolder;
import inject.ValueProvider;
import inject.ValueSupplier;
import jsonencode.JsonEncoder;
import jsonencode.JsonEncoderContext;
import listing.ListCallback;
import mediautil.MediaUtils;
import prefs.Preferences;
import source.DataSource;
import source.DataSourceWrapper;
import tasks.CancelSink;
import tasks.ExceptionSink;
import tasks.ResultSink;
import viewpager.PagerAccessibility;

import com.facebook.ads.AdView;
import com.facebook.ads.internal.api.AdViewParentApi;
import com.google.android.gms.internal.ads.Bw;
import com.google.android.gms.internal.ads.n1_2;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

/**
 * Shared implementation of many small callbacks; {@code kind} selects the behaviour
 * and {@code payload} holds the object the callback works on.
 */
public final class AdCallbackHolder implements Bw, ListCallback, ByteReader, InsetsListener, androidx.activity.result.c_2, ViewCommand, com.bumptech.glide.load.data.f, AdViewParentApi, com.google.android.material.internal.f, ResultCallback, BitmapCropCallback, EncryptCallback, ResultSink, ExceptionSink, CancelSink, ValueSupplier, InstanceFactory {
    /**
     * Set once by the constructor; only create() switches on it, and every other method relies on
     * the runtime type of payload instead.
     */
    public final int kind;
    /**
     * Each method casts this to its own expected type. It is not final, so it can be replaced
     * after construction.
     */
    public Object payload;

    public AdCallbackHolder(int i) {
        this.kind = i;
    }

    public AdCallbackHolder(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    /**
     * Kind 12 stores the group's overlay, not the group itself.
     */
    public AdCallbackHolder(ViewGroup viewGroup) {
        this.kind = 12;
        this.payload = viewGroup.getOverlay();
    }

    public AdCallbackHolder(UUID uuid, int i, byte[] bArr, UUID[] uuidArr) {
        this.kind = 14;
        this.payload = uuid;
    }

    /**
     * Kind 13 keeps the flag in an AtomicBoolean, which can be read and changed atomically from
     * any thread.
     */
    public AdCallbackHolder(boolean z) {
        this.kind = 13;
        this.payload = new AtomicBoolean(z);
    }

    /**
     * Kind 21 is a one-shot latch with count 1. onResult, onFailure and onCanceled each count it
     * down, so the first of them to arrive releases any waiter. Later calls leave it at zero.
     */
    public AdCallbackHolder() {
        this.kind = 21;
        this.payload = new CountDownLatch(1);
    }

    @Override
    public void onFailure(Exception e) {
        ((CountDownLatch) this.payload).countDown();
    }

    /**
     * The selection is cleared before the title is rebuilt, so the title is computed from an empty
     * selection.
     */
    @Override
    public void onItemsProcessed(ArrayList arrayList) {
        ((DetailAlbumPickerActivity) this.payload).selectedItems.clear();
        ((DetailAlbumPickerActivity) this.payload).updateSelectionTitle();
    }

    @Override
    public Object create() {
        // Kind 24 builds a new AppDependencies from the Application held in an InstanceHolder.
        // Every other kind forwards to a FactoryDelegate payload and throws IllegalStateException
        // when that payload is null.
        switch (this.kind) {
            case 24:
                Application application = (Application) ((InstanceHolder) this.payload).instance;
                return new AppDependencies(application);
            default:
                FactoryDelegate delegate = (FactoryDelegate) this.payload;
                if (delegate == null) {
                    throw new IllegalStateException();
                }
                return delegate.create();
        }
    }

    @Override
    public ResultFuture a_5() {
        AdSignalHelper helper = (AdSignalHelper) this.payload;
        // Calls the helper's loadAd with its own context, the string BANNER, 0, a new empty Bundle
        // and nulls elsewhere, then returns the future reached through b.h() on the result.
        return (ResultFuture) helper.loadAd(helper.context, null, "BANNER", null, null, 0, null, new Bundle(), null).b.h();
    }

    @Override
    public void b() {
    }

    @Override
    public Object c() {
        // Every call returns the same buffer rewound to position 0, so a reader starts at the
        // beginning even if an earlier one advanced it. The Buffer cast uses the position(int)
        // signature that Buffer declares on every Java version.
        ByteBuffer byteBuffer = (ByteBuffer) this.payload;
        ((Buffer) byteBuffer).position(0);
        return byteBuffer;
    }

    @Override
    public void onCanceled() {
        ((CountDownLatch) this.payload).countDown();
    }

    @Override
    public boolean perform(View view) {
        ViewPager2 pager = (ViewPager2) view;
        PagerAccessibility pagerAccessibility = (PagerAccessibility) this.payload;
        // Moves the pager back one page: a current item of 3 gives 2. The move is applied only
        // when the helper's pager has R set, and true is returned either way.
        int item = pager.getCurrentItem() - 1;
        ViewPager2 target = (ViewPager2) pagerAccessibility.viewPager;
        if (target.R) {
            target.c(item);
        }
        return true;
    }

    @Override
    public void f(Object obj) {
        androidx.activity.result.b_2 result = (androidx.activity.result.b_2) obj;
        androidx.fragment.app.E_2 manager = (androidx.fragment.app.E_2) this.payload;
        // pollLast takes the most recently queued launch record from the end of C. If there is no
        // record, or its who key finds no fragment, only a warning is logged.
        B_2 launched = (B_2) manager.C.pollLast();
        if (launched == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        String who = launched.A;
        int requestCode = launched.B;
        androidx.fragment.app.p_2 fragment = manager.c.f(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            return;
        }
        // The request code stored at launch, plus the result's A and B, are passed to the
        // fragment's k0.
        fragment.k0(requestCode, result.A, result.B);
    }

    @Override
    public void onResult(Object obj) {
        ((CountDownLatch) this.payload).countDown();
    }

    @Override
    public Object get() {
        // Each call builds a new DataSourceWrapper around whatever the provider returns; nothing
        // is cached here.
        DataSource dataSource = (DataSource) ((ValueProvider) this.payload).get();
        return new DataSourceWrapper(dataSource);
    }

    @Override
    public int getHeight() {
        return ((ExtendedFloatingActionButton) this.payload).getCollapsedSize();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Width and height both use the collapsed size, matching getWidth and getHeight, so the
        // shape is square.
        ExtendedFloatingActionButton button = (ExtendedFloatingActionButton) this.payload;
        return new ViewGroup.LayoutParams(button.getCollapsedSize(), button.getCollapsedSize());
    }

    @Override
    public int getWidth() {
        return ((ExtendedFloatingActionButton) this.payload).getCollapsedSize();
    }

    @Override
    public int getStartPadding() {
        // Start and end padding both use the collapsed padding.
        return ((ExtendedFloatingActionButton) this.payload).getCollapsedPadding();
    }

    @Override
    public void onFilesLoaded(ArrayList files) {
        PrivacyDetailAlbumActivity activity = (PrivacyDetailAlbumActivity) this.payload;
        // The activity keeps the raw File list, and each file is converted by absolute path
        // through MediaUtils.fromPath with the activity's activity field. The whole converted list
        // then goes to handleItems in one call, even when it is empty.
        activity.fileList = files;
        ArrayList list = new ArrayList<>();
        int size = files.size();
        int i = 0;
        while (i < size) {
            Object item = files.get(i);
            i++;
            File file = (File) item;
            list.add(MediaUtils.fromPath(activity.activity, file.getAbsolutePath()));
        }
        MediaUtils.handleItems(activity.activity, list);
    }

    @Override
    public int readUInt16() throws IOException {
        // The left operand is evaluated first, so the first byte is the high one: bytes 0x12 then
        // 0x34 give 0x1234. Either read throws EndOfStreamException at end of stream.
        return readUInt8() << 8 | readUInt8();
    }

    // Keeps the action mode bar margins and the status bar guard view in step with the window insets.
    @Override
    public WindowInsetsInfo onApplyInsets(View view, WindowInsetsInfo insets) {
        // The original top is kept so that a new insets object is built only when newTop ends up
        // different.
        int originalTop = insets.getTop();
        androidx.appcompat.app.w_2 delegate = (androidx.appcompat.app.w_2) this.payload;
        Context context = delegate.K;
        int newTop = insets.getTop();
        View modeView = delegate.V;
        int gone = 8;
        int showGuard;
        // Margins are managed only when the mode view exists and has margin params. Otherwise
        // showGuard is 0 and any guard view is hidden.
        if (modeView != null && modeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) delegate.V.getLayoutParams();
            boolean shown = delegate.V.isShown();
            // flag first records whether the guard view exists, then is replaced by whether the
            // margins changed, which decides if setLayoutParams must run.
            int flag = 1;
            if (shown) {
                // Both Rects are allocated on first use and reused on every later pass.
                if (delegate.C0 == null) {
                    delegate.C0 = new Rect();
                    delegate.D0 = new Rect();
                }
                Rect insetsRect = delegate.C0;
                Rect localInsets = delegate.D0;
                insetsRect.set(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom());
                ViewGroup subDecor = delegate.a0;
                // From API 29 the rects go to q1_2.a. Below that, View.computeFitSystemWindows is
                // looked up by reflection, made accessible and cached in r1.b. Failures are only
                // logged, leaving insetsRect with the raw insets.
                if (Build.VERSION.SDK_INT >= 29) {
                    boolean initialized = r1.a;
                    q1_2.a(subDecor, insetsRect, localInsets);
                } else {
                    if (!r1.a) {
                        // r1.a is set before the lookup, so a missing method is searched for only
                        // once, and r1.b stays null afterwards.
                        r1.a = true;
                        try {
                            Class[] types = {Rect.class, Rect.class};
                            if (!(r1.b = View.class.getDeclaredMethod("computeFitSystemWindows", types)).isAccessible()) {
                                r1.b.setAccessible(true);
                            }
                        } catch (NoSuchMethodException e) {
                            Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.");
                        }
                    }
                    Method method = r1.b;
                    if (method != null) {
                        try {
                            method.invoke(subDecor, insetsRect, localInsets);
                        } catch (Exception e) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e);
                        }
                    }
                }
                // insetsRect may have been adjusted in place above; its top, left and right become
                // the target margins.
                int top = insetsRect.top;
                int left = insetsRect.left;
                int right = insetsRect.right;
                ViewGroup root = delegate.a0;
                WeakHashMap viewMap = ViewSupport.viewMap;
                // Root insets only set the guard view's side margins; a root without insets gives
                // 0 on both sides.
                WindowInsetsInfo rootInsets = RootInsets.get(root);
                int rootLeft;
                if (rootInsets == null) {
                    rootLeft = 0;
                } else {
                    rootLeft = rootInsets.getLeft();
                }
                int rootRight;
                if (rootInsets == null) {
                    rootRight = 0;
                } else {
                    rootRight = rootInsets.getRight();
                }
                int marginsChanged;
                // Margins are written, and setLayoutParams is later called, only when top, left or
                // right differs from the current value.
                if (layoutParams.topMargin == top && layoutParams.leftMargin == left
                        && layoutParams.rightMargin == right) {
                    marginsChanged = 0;
                } else {
                    layoutParams.topMargin = top;
                    layoutParams.leftMargin = left;
                    layoutParams.rightMargin = right;
                    marginsChanged = 1;
                }
                // The guard view is created once, on the first positive top inset. It starts gone,
                // is -1 (match parent) wide with a height equal to the top margin, and is added
                // last to the sub-decor. Later passes resize it only when its height or side
                // margins differ.
                if (top > 0 && delegate.c0 == null) {
                    (delegate.c0 = new View(context)).setVisibility(8);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, layoutParams.topMargin, 51);
                    params.leftMargin = rootLeft;
                    params.rightMargin = rootRight;
                    delegate.a0.addView(delegate.c0, -1, params);
                } else {
                    View guard = delegate.c0;
                    if (guard != null) {
                        ViewGroup.MarginLayoutParams guardParams = (ViewGroup.MarginLayoutParams) guard.getLayoutParams();
                        int height = guardParams.height;
                        int topMargin = layoutParams.topMargin;
                        if (height != topMargin || guardParams.leftMargin != rootLeft || guardParams.rightMargin != rootRight) {
                            guardParams.height = topMargin;
                            guardParams.leftMargin = rootLeft;
                            guardParams.rightMargin = rootRight;
                            delegate.c0.setLayoutParams(guardParams);
                        }
                    }
                }
                View statusGuard = delegate.c0;
                if (statusGuard == null) {
                    flag = 0;
                }
                // The colour is set only while the guard is not visible (0). Bit 0x2000 of the
                // window's system UI visibility selects the first colour resource, otherwise the
                // second.
                if (flag != 0 && statusGuard.getVisibility() != 0) {
                    View guardView = delegate.c0;
                    guardView.setBackgroundColor((guardView.getWindowSystemUiVisibility() & 0x2000) != 0
                            ? ContextColors.getColor(context, 2131099654) : ContextColors.getColor(context, 2131099653));
                }
                // Unless h0 is set, an existing guard view absorbs the top inset, so the insets
                // passed on have a top of 0.
                if (!delegate.h0 && flag != 0) {
                    newTop = 0;
                }
                showGuard = flag;
                flag = marginsChanged;
            } else if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                showGuard = 0;
            } else {
                showGuard = 0;
                flag = 0;
            }
            if (flag != 0) {
                delegate.V.setLayoutParams(layoutParams);
            }
        } else {
            showGuard = 0;
        }
        // Guard visibility is applied last: visible when it exists and the mode view is shown,
        // gone (8) otherwise.
        View statusView = delegate.c0;
        if (statusView != null) {
            statusView.setVisibility(showGuard != 0 ? 0 : gone);
        }
        // Example: a top inset of 60 with the guard present and h0 false gives newTop 0, so a copy
        // with top 0 is applied. An unchanged top passes the original insets through.
        return ViewSupport.applyInsets(view, originalTop != newTop ? insets.withInsets(insets.getLeft(), newTop, insets.getRight(), insets.getBottom()) : insets);
    }

    public String encode(Object obj) {
        // Each call builds a new context over a StringWriter from the payload encoder's object,
        // value and fallback encoders and its null-skipping setting. On IOException, whatever text
        // was written by then is returned, possibly empty.
        StringWriter stringWriter = new StringWriter();
        try {
            JsonEncoder encoder = (JsonEncoder) this.payload;
            JsonEncoderContext encoderContext = new JsonEncoderContext(stringWriter, encoder.objectEncoders, encoder.valueEncoders, encoder.fallbackEncoder, encoder.ignoreNullValues);
            encoderContext.encode(obj);
            encoderContext.finish();
            encoderContext.jsonWriter.flush();
        } catch (IOException unused) {
        }
        return stringWriter.toString();
    }

    public void selectRange(int i, int end) {
        // Toggles every position from i to end inclusive, so already selected items in the range
        // become unselected. i of 2 and end of 4 toggles 2, 3 and 4; i greater than end toggles
        // nothing.
        while (i <= end) {
            int next = i + 1;
            ((RecyclerViewActivity) this.payload).toggleSelection(i);
            i = next;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Forwards the configuration to AdView.access$001 for the payload view.
        AdView.access$001((AdView) this.payload, configuration);
    }

    @Override
    public short readUInt8() throws IOException {
        int read = ((InputStream) this.payload).read();
        // read yields 0 to 255, or -1 at end of stream; -1 becomes an EndOfStreamException, so
        // callers never receive it as a value.
        if (read == -1) {
            throw new EndOfStreamException();
        }
        return (short) read;
    }

    @Override
    public int getEndPadding() {
        return ((ExtendedFloatingActionButton) this.payload).getCollapsedPadding();
    }

    @Override
    public int readBytes(int length, byte[] buffer) throws IOException {
        int total = 0;
        int read = 0;
        // One read may return fewer bytes than asked, so reading continues into buffer from index
        // 0 until length bytes are there or the stream ends.
        for (; total < length; total += read) {
            read = ((InputStream) this.payload).read(buffer, total, length - total);
            if (read == -1) {
                break;
            }
        }
        // A stream that ends early returns a partial count, so length 10 with 4 bytes left gives
        // 4. The method throws only when the stream ended before any byte was read, and length 0
        // returns 0 without reading.
        if (total == 0 && read == -1) {
            throw new EndOfStreamException();
        }
        return total;
    }

    @Override
    public long skip(long count) throws IOException {
        InputStream stream = (InputStream) this.payload;
        // A negative count skips nothing.
        if (count < 0L) {
            return 0L;
        }
        long remaining;
        long skipped;
        for (remaining = count; remaining > 0L; remaining -= skipped) {
            skipped = stream.skip(remaining);
            // InputStream.skip may return 0 without being at the end, so one byte is read instead.
            // -1 stops the loop; otherwise that byte counts as skipped. Example: count 10 with 6
            // bytes left returns 6.
            if (skipped <= 0L) {
                if (stream.read() == -1) {
                    break;
                }
                skipped = 1L;
            }
        }
        return count - remaining;
    }

    @Override
    public void onBitmapCropped(Bitmap bitmap) {
        n1_2 bitmapCache = (ObjectCache) AppState.getInstance().cache;
        // A non-null crop replaces the cache entry under bitmap_crop, and the previous bitmap is
        // recycled first to free its pixels. A null crop leaves the cache as it was, and
        // onCropFinished runs in both cases.
        if (bitmap != null) {
            Bitmap previous = (Bitmap) bitmapCache.g("bitmap_crop");
            if (previous != null) {
                previous.recycle();
            }
            bitmapCache.i("bitmap_crop", bitmap);
        }
        EditPhotoActivity activity = (EditPhotoActivity) this.payload;
        int mode = EditPhotoActivity.mode;
        activity.onCropFinished();
    }
}
