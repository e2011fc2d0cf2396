/*
 * Holds one untyped value and plays many callback roles over it. Each method casts value to the
 * type its role needs (an ad client, a deep-link request, a migration map, a latch, a content
 * resolver, an executor, a class loader) and works on that, so an instance only works through the
 * methods that match what was stored. The static getInstance builds a lazily created TypedHolder
 * backed by the shared KeyValueStore, and clearVendorIds removes two keys from that store under
 * the same class lock. validateProducts stores a copied product list in value, which
 * createProductParams then expects. Three of the callbacks count down a stored latch, so a waiting
 * thread resumes on completion, success or failure alike.
 */
package unnamed;

// Library code that the shrinker merged into TypedHolder: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of TypedHolder, with TypedHolder's
// constructor, fields and interfaces that it uses; kept out of the build (README).

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import app.zenrodor.activity.BaseImagePagerActivity;
import com.google.android.material.navigationrail.NavigationRailView;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each implemented interface is served by one method. Calling a method whose role does not match
 * the object in value fails with a ClassCastException at its cast.
 */
final class TypedHolderLibraryRoles implements BannerTaskSource, DeepLinkResponseCallback, BiValueFunction, ObjectFactory, ViewCommand, InstanceProvider, CompletionListener, SuccessCallback, ThumbnailSource, DrawableTransformer, FailureListener {
    public static TypedHolder instance;
    /**
     * Shared by every role. The constructor sets it to a class loader, and validateProducts
     * replaces it with a product list.
     */
    public Object value;

    /**
     * The loader stored here is the one registerWindowLayoutListener uses to load Consumer and to
     * define its proxy class.
     */
    public TypedHolderLibraryRoles(ClassLoader loader) {
        this.value = loader;
    }

    /**
     * One lock on TypedHolder.class guards the check and the creation, so concurrent first calls
     * build a single holder. The instance is published only after its store and MultiTypeHolder
     * are ready. Later calls return that same holder and ignore their context.
     */
    public static final TypedHolder getInstance(Context context) {
        synchronized (TypedHolder.class) {
            TypedHolder holder = instance;
            if (holder == null) {
                TypedHolder provider = new TypedHolder();
                KeyValueStore db = KeyValueStore.instance;
                if (db == null) {
                    db = new KeyValueStore(context);
                    KeyValueStore.instance = db;
                }
                provider.value = db;
                // Called only for its side effect of creating that singleton; the returned object
                // is dropped.
                MultiTypeHolder.getInstance(context);
                instance = provider;
                return provider;
            }
            return holder;
        }
    }

    @Override
    public final PendingResult loadBanner() {
        AdRequestClient r = (AdRequestClient) this.value;
        try {
            // The request carries an empty Bundle and null extras. A NullPointerException anywhere
            // in this chain becomes a failed result instead of propagating to the caller.
            return (PendingResult) r.requestAd(r.config, null, "BANNER", null, null, new Bundle()).task.getResult();
        } catch (NullPointerException e) {
            return TaskResults.forException(e);
        }
    }

    @Override
    public final void onResponse(int responseCode, IOException exception, byte[] body) {
        DeferredDeepLinkRequest home = (DeferredDeepLinkRequest) this.value;
        // 200 and 204 continue, and 304 continues as well. Any other code, for example 500, logs a
        // warning with the exception and stops.
        if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
            if (responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
                Logger4 logger = ((ServiceHolder) home.service).logger;
                ServiceHolder.checkLogger(logger);
                logger.warn.logValues(responseCode, exception, "Network Request for Deferred Deep Link failed. response, exception");
                return;
            }
            responseCode = HttpURLConnection.HTTP_NOT_MODIFIED;
        }
        // A non-null exception, even with an accepted status, falls through to the same warning at
        // the end.
        if (exception == null) {
            ServiceHolder service = (ServiceHolder) home.service;
            PersistedState state = service.persistedState;
            FeatureConfig dev = service.config;
            Logger4 logger2 = service.logger;
            DeepLinkUtils utils = service.utils;
            ServiceHolder.checkState(state);
            // Marked as fetched before the body is read, so empty, blank-link and unparsable
            // responses still count as fetched.
            state.deferredLinkFetched.set(true);
            if (body != null && body.length != 0) {
                String response = new String(body);
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // Missing keys give empty strings and a timestamp of 0.0, so a response
                    // without a deeplink ends at the empty check below.
                    String deeplink = jsonResponse.optString("deeplink", "");
                    if (TextUtils.isEmpty(deeplink)) {
                        ServiceHolder.checkLogger(logger2);
                        Logger4 logger5 = logger2;
                        logger5.verbose.log("Deferred Deep Link is empty.");
                        return;
                    }
                    String gclidParam = jsonResponse.optString("gclid", "");
                    String gbraidParam = jsonResponse.optString("gbraid", "");
                    String gadSourceParam = jsonResponse.optString("gad_source", "");
                    double clickTimestamp = jsonResponse.optDouble("timestamp", 0.0);
                    Bundle extras = new Bundle();
                    ServiceHolder.checkState(utils);
                    DeepLinkUtils validator = utils;
                    // An invalid link is never saved. A _cmp event with _cis set to ddp is still
                    // logged, but only when the flag is on and the app is eligible. In that case
                    // the link's params are added with false rather than the true used for a valid
                    // link.
                    if (!validator.isValidDeepLink(deeplink)) {
                        ServiceHolder.checkLogger(logger2);
                        Logger4 logger6 = logger2;
                        String gclidForLog = gclidParam;
                        String gbraidForLog = gbraidParam;
                        String deeplinkForLog = deeplink;
                        logger6.warn.logArgs("Deferred Deep Link validation failed. gclid, gbraid, deep link", gclidForLog, gbraidForLog, deeplinkForLog);
                        FlagLoader.load();
                        if (dev.isEnabled(null, FeatureFlags.DEFERRED_DEEP_LINK)) {
                            if (DeepLinkUtils.isEligible(service.getAppMetadata().getAppId())) {
                                Bundle bundle = extras;
                                DeepLinkUtils u = validator;
                                Uri deeplinkUri = Uri.parse(deeplink);
                                u.addUriParams(bundle, deeplinkUri, false);
                                bundle.putString("_cis", "ddp");
                                EventLogger events = service.eventLogger;
                                ServiceHolder.checkInitialized(events);
                                events.logEvent("auto", extras, "_cmp");
                            }
                        }
                        return;
                    }
                    // gbraid and gad_source are added only when they are non-empty, while gclid is
                    // always put, even as an empty string.
                    if (!TextUtils.isEmpty(gbraidParam)) {
                        extras.putString("gbraid", gbraidParam);
                    }
                    if (!TextUtils.isEmpty(gadSourceParam)) {
                        extras.putString("gad_source", gadSourceParam);
                    }
                    extras.putString("gclid", gclidParam);
                    extras.putString("_cis", "ddp");
                    FlagLoader.load();
                    if (dev.isEnabled(null, FeatureFlags.DEFERRED_DEEP_LINK)) {
                        if (DeepLinkUtils.isEligible(service.getAppMetadata().getAppId())) {
                            Bundle bundle2 = extras;
                            Uri u2 = Uri.parse(deeplink);
                            validator.addUriParams(bundle2, u2, true);
                        }
                    }
                    EventLogger events = service.eventLogger;
                    ServiceHolder.checkInitialized(events);
                    // Unlike the invalid path, the event here is logged whatever the flag says,
                    // and then the link and its click time are saved.
                    events.logEvent("auto", extras, "_cmp");
                    validator.saveDeepLink(deeplink, clickTimestamp);
                    return;
                } catch (JSONException e) {
                    Logger4 logger3 = service.logger;
                    ServiceHolder.checkLogger(logger3);
                    logger3.error.logValue(e, "Failed to parse the Deferred Deep Link response. exception");
                    return;
                }
            }
            ServiceHolder.checkLogger(logger2);
            Logger4 logger4 = logger2;
            logger4.verbose.log("Deferred Deep Link response empty.");
            return;
        }
        Logger4 logger = ((ServiceHolder) home.service).logger;
        ServiceHolder.checkLogger(logger);
        logger.warn.logValues(responseCode, exception, "Network Request for Deferred Deep Link failed. response, exception");
    }

    @Override
    public final Object apply(Object input1, Object input2) {
        // The first input is ignored; only the second one reaches the stored function.
        return ((BundleFunction) this.value).apply(input2);
    }

    @Override
    public final Object create() {
        EglConfigHolder g = (EglConfigHolder) this.value;
        // Builds a new context holder from the stored display and state, without keeping a
        // reference to it.
        return new EglContextHolder((EglDisplayHandle) g.display, (EglState) g.state);
    }

    @Override
    public final Object build() {
        AppHolder appHolder = (AppHolder) this.value;
        Application app = (Application) appHolder.application;
        return new ApplicationComponent(app);
    }

    @Override
    public final boolean perform(View pagerView) {
        // The position is read from the view passed in, but the stored pager is the one moved. The
        // move is animated and skipped when user input is disabled, yet true is returned in both
        // cases.
        ViewPager2 p2 = (ViewPager2) pagerView;
        TaskQueues ctrl = (TaskQueues) this.value;
        int current = p2.getCurrentItem();
        int next = current + 1;
        ViewPager2 pager = (ViewPager2) ctrl.viewPager;
        if (pager.isUserInputEnabled()) {
            pager.setCurrentItem(next, true);
        }
        return true;
    }

    /**
     * value maps each start version to a TreeMap keyed by end version, so migrations from one
     * start stay sorted by end. Adding 1→2 and then 1→3 gives {1: {2: m12, 3: m13}}. A second
     * migration for the same pair replaces the first after a warning.
     */
    public final void addMigration(SchemaMigration migration) {
        int start = migration.startVersion;
        int end = migration.endVersion;
        LinkedHashMap<Integer, Object> migrations = (LinkedHashMap) this.value;
        Integer startNode = start;
        Object child = migrations.get(startNode);
        if (child == null) {
            child = new TreeMap();
            migrations.put(startNode, child);
        }
        TreeMap targetMap = (TreeMap) child;
        Integer endNode = end;
        if (targetMap.containsKey(endNode)) {
            Object prev = targetMap.get(endNode);
            Log.w("ROOM", "Overriding migration " + prev + " with " + migration);
        }
        targetMap.put(end, migration);
    }

    @Override
    public final Object get() {
        // The provider stored in value is asked for its runner on each call, and every call
        // returns a new adapter around it.
        TaskRunner executor = (TaskRunner) ((InstanceProvider) this.value).get();
        return new TaskRunnerAdapter(executor);
    }

    /**
     * Needs validateProducts to have stored a list first. Otherwise it calls Logger2.fail and
     * returns null.
     */
    public final SettingsParser createProductParams() {
        ProductList params = (ProductList) this.value;
        if (params != null) {
            return new SettingsParser(this);
        }
        Logger2.fail("Product list must be set to a non empty list.");
        return null;
    }

    /**
     * Each Boolean maps to 0 when granted and -1 when denied, in the map's iteration order. The
     * result pairs with the oldest pending request and goes to the fragment that made it; if none
     * is pending, or that fragment is unknown, it only logs.
     */
    @Override
    public final void onRequestPermissionsResult(Object grants) {
        Map results = (Map) grants;
        FragmentManagerState remote = (FragmentManagerState) this.value;
        // Keys and values come from the same map in the same iteration order, so flags[i] matches
        // keys[i]. For example, {CAMERA: true, MIC: false} gives flags [0, -1].
        String[] keys = (String[]) results.keySet().toArray(new String[0]);
        ArrayList values = new ArrayList(results.values());
        int[] flags = new int[values.size()];
        int i = 0;
        while (i < values.size()) {
            boolean allowed = ((Boolean) values.get(i)).booleanValue();
            int result = allowed ? 0 : -1;
            flags[i] = result;
            i++;
        }
        // pollFirst removes the oldest request, so it is used up even when its fragment can no
        // longer be found.
        PermissionRequest pending = (PermissionRequest) remote.pendingPermissionRequests.pollFirst();
        if (pending == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
            return;
        }
        String who = pending.fragmentWho;
        Fragment fragment = remote.fragmentStore.findFragmentByWho(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
        } else {
            fragment.onRequestPermissionsResult(pending.requestCode, keys, flags);
        }
    }

    @Override
    public final InsetsSnapshot applyWindowInsets(View container, InsetsSnapshot windowInsets, BackupResult initialPadding) {
        InsetsSnapshot insets = windowInsets;
        InsetsImpl barInsets = insets.impl;
        InsetValues bars = barInsets.getInsets(519);
        InsetValues cutout = barInsets.getInsets(128);
        NavigationRailView rail = (NavigationRailView) this.value;
        Boolean baseHidden = rail.paddingTopSystemWindowInsets;
        // Each edge uses its explicit override when one is set and falls back to fitsSystemWindows
        // when it is null. Insets are added into the passed padding object in place.
        if (baseHidden != null ? baseHidden.booleanValue() : rail.getFitsSystemWindows()) {
            initialPadding.top += bars.top;
        }
        Boolean endHidden = rail.paddingBottomSystemWindowInsets;
        if (endHidden != null ? endHidden.booleanValue() : rail.getFitsSystemWindows()) {
            initialPadding.bottom += bars.bottom;
        }
        Boolean startHidden = rail.paddingStartSystemWindowInsets;
        if (startHidden != null ? startHidden.booleanValue() : rail.getFitsSystemWindows()) {
            // In RTL the start edge is the right side. The larger of the bar and cutout insets is
            // added, so a bar of 0 and a cutout of 24 adds 24.
            boolean isRtl = SafeParcelWriter.isLayoutRtl(container);
            int startStart = initialPadding.start;
            if (isRtl) {
                int sideInset = Math.max(bars.right, cutout.right);
                initialPadding.start = sideInset + startStart;
            } else {
                int sideInset2 = Math.max(bars.left, cutout.left);
                initialPadding.start = sideInset2 + startStart;
            }
        }
        // The end padding is passed through without change, and the same insets object is returned
        // to the caller.
        container.setPaddingRelative(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom);
        return insets;
    }

    /**
     * Returns a registration that holds the remove method, the target object and the very proxy
     * that was added, since removal needs that same proxy instance. Any failure, including a
     * reflection error, is rethrown unchecked.
     */
    public final ListenerRegistration registerWindowLayoutListener(Object windowMetrics, LayoutCallback wm, BaseImagePagerActivity activity, CallbackBridge consumerExecutor) {
        Object wrapped = wm;
        // Registers a java.util.function.Consumer proxy through reflection.
        try {
            Object info = windowMetrics;
            Object target = activity;
            Object[] args = new Object[2];
            args[0] = target;
            ConsumerInvocationHandler proxy = new ConsumerInvocationHandler((LayoutCallback) wrapped, consumerExecutor);
            Class<?>[] method = new Class[2];
            method[0] = Activity.class;
            Class<?>[] handler = new Class[1];
            ClassLoader loader = (ClassLoader) this.value;
            handler[0] = loader.loadClass("java.util.function.Consumer");
            Object handlerInstance = Proxy.newProxyInstance(loader, handler, proxy);
            Class<?> windowInfo = info.getClass();
            method[1] = loader.loadClass("java.util.function.Consumer");
            args[1] = handlerInstance;
            // The parameter types are Activity and then Consumer, in the same order as args, so
            // only a two-argument method of that shape matches.
            Method registerMethod = windowInfo.getMethod("addWindowLayoutInfoListener", method);
            registerMethod.invoke(info, args);
            Class<?> infoClass = info.getClass();
            Class<?>[] handlerParams = new Class[1];
            Class<?> consumerClass = loader.loadClass("java.util.function.Consumer");
            handlerParams[0] = consumerClass;
            Method unregisterMethod = infoClass.getMethod("removeWindowLayoutInfoListener", handlerParams);
            ListenerRegistration unregister = new ListenerRegistration(unregisterMethod, info, handlerInstance);
            return unregister;
        } catch (Throwable throwable) {
            // rethrow never returns; the throw only satisfies the compiler that this path ends.
            throw rethrow(throwable);
        }
    }

    @Override
    public final void onComplete() {
        ((CountDownLatch) this.value).countDown();
    }

    @Override
    public final Cursor query(Uri uri) {
        // Takes the video id from the uri's last segment, so an id of 42 becomes the single query
        // argument. Only the _data column of rows with kind = 1 for that video is returned. The
        // caller owns the cursor and must close it.
        String idValue = uri.getLastPathSegment();
        String[] args = new String[]{ idValue };
        ContentResolver resolver = (ContentResolver) this.value;
        return resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, DATA_COLUMNS, "kind = 1 AND video_id = ?", args, null);
    }

    @Override
    public final DrawableRef transform(DrawableRef drawableRef, ImageFrame imageFrame) {
        Resources res = (Resources) this.value;
        // A null drawable passes through as null, and the frame argument is not used.
        return drawableRef == null ? null : new ResourceDrawableWrapper(res, drawableRef);
    }

    @Override
    public final void onSuccess(Object result) {
        ((CountDownLatch) this.value).countDown();
    }

    public final HttpRequest openConnection2(String endpoint, String tag, MultiTypeHolder listener, TimeoutPolicy timeout) {
        URL url;
        HttpURLConnection connection;
        try {
            // A malformed URL is a caller error and throws. An I/O failure while opening is only
            // logged and returns null, so callers must handle a null request. openConnection does
            // not connect yet, and the cast expects an http or https URL.
            url = new URL(endpoint);
            URLConnection urlConnection = url.openConnection();
            connection = (HttpURLConnection) urlConnection;
        } catch (MalformedURLException e1) {
            IllegalArgumentException iae = new IllegalArgumentException("Url is malformed.", e1);
            throw iae;
        } catch (IOException e2) {
            Logger3.logError("Http connection could not be created.", e2);
            return null;
        }
        return new HttpRequest(connection, tag, listener, timeout, new SettingsUtil((byte) 1), (Executor) this.value);
    }

    public final void validateProducts(List products) {
        List<ProductDetails> catalog = products;
        // play_pass_subs items are skipped when types are compared. So [inapp, play_pass_subs]
        // counts one type and passes, and a list of only play pass items counts zero. Empty or
        // mixed-type lists leave value unchanged.
        if (catalog == null || catalog.isEmpty()) {
            Logger2.fail("Product list cannot be empty.");
            return;
        }
        HashSet<String> types = new HashSet<String>();
        for (ProductDetails item : catalog) {
            if ("play_pass_subs".equals(item.productType)) continue;
            types.add(item.productType);
        }
        if (types.size() <= 1) {
            // A copy is stored, so later changes to the caller's list do not reach value.
            ProductList result = (ProductList) ProductList.copyOf((AbstractCollection) catalog);
            this.value = result;
            return;
        }
        Logger2.fail("All products should be of the same product type.");
    }

    @Override
    public final void onFailure(Exception exception) {
        ((CountDownLatch) this.value).countDown();
    }

    public final void clearVendorIds() {
        // Uses the same class lock as getInstance, so the removal cannot interleave with creating
        // the holder.
        synchronized (TypedHolder.class) {
            KeyValueStore db = (KeyValueStore) this.value;
            db.remove("vendor_scoped_gpid_v2_id");
            db.remove("vendor_scoped_gpid_v2_creation_time");
            return;
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as it is, without
        // wrapping. The RuntimeException return type lets callers write throw rethrow(...).
        throw (T) throwable;
    }

    /**
     * The single projection column used by query.
     */
    public static final String[] DATA_COLUMNS = { "_data" };
}
