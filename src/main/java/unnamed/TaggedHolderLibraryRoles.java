/*
 * Holds many unrelated roles in one class. Every constructor sets a kind byte and puts role
 * objects into three untyped slots, first, second and third. Each method casts those slots to the
 * types that its own constructor stores, so a method called on an instance built by a different
 * constructor fails with ClassCastException. The static helpers stand apart from the slots: a
 * lazily created singleton, a digest of the installed package file, and an off-screen EGL context
 * that releaseEgl takes down again. The largest group is the kind 5 helper for RecyclerView
 * children: first holds the RecyclerHolder, second a ChildHider, and third the list of hidden
 * views, and getOffsetIndex turns visible indexes into raw ones for the attach, add and detach
 * methods.
 */
package unnamed;

// Library code that the shrinker merged into TaggedHolder: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of TaggedHolder, with TaggedHolder's
// constructors, fields and interfaces that it uses; kept out of the build (README).

import android.app.Activity;
import android.app.Application;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.load.ImageHeaderParser;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;
import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * Implements several interfaces at once. Which overrides can be used depends on which constructor
 * filled the slots.
 */
final class TaggedHolderLibraryRoles
        implements ContentInfoSource,
        DrawableTranscoder,
        CodecProvider,
        ImageReaderSource,
        ValueProvider,
        SizeSource,
        FailureCallback,
        ConnectionListener {
    public static final FlagHolder sFactory = new FlagHolder((byte) 0);
    public static final FileComparator sPool = new FileComparator((byte) 3);
    public static final ObjectPool sLock = new ObjectPool();
    public static final EmptyHolder sEmpty = new EmptyHolder((byte) 0);
    /**
     * Filled lazily by getInstance while holding the lock on TaggedHolder.class, then returned to
     * every later caller.
     */
    public static TaggedHolder sInstance;
    public static TaggedHolder sInstanceCache;

    /**
     * Set by every constructor. Only clone (case 18) and toString (case 5) branch on it; the other
     * methods rely on the slot types alone.
     */
    public final byte kind;

    /**
     * The meaning of the three slots depends on the constructor. For example, kind 5 keeps the
     * RecyclerHolder here, the ChildHider in second and the hidden views in third.
     */
    public Object first;

    public Object second;

    public Object third;

    /**
     * Kind 18 gets two empty SegmentBuffers and an empty list. Kind 25 leaves all three slots
     * null. Any other value gets two HashMaps in first and second and a null third.
     */
    public TaggedHolderLibraryRoles(byte kind) {
        this.kind = kind;
        switch (kind) {
            case 18:
                this.first = new SegmentBuffer("", 0L, null);
                this.second = new SegmentBuffer("", 0L, null);
                this.third = new ArrayList();
                return;
            case 25:
                return;
            default:
                this.first = new HashMap();
                this.second = new HashMap();
                this.third = null;
                return;
        }
    }

    /**
     * Kind 29. The slots do not follow the parameter order: requestTracker goes into second and
     * configLoader into third. adsSettings is not stored.
     */
    public TaggedHolderLibraryRoles(Context context, ConfigLoader configLoader, RequestTracker requestTracker, AdsSettings adsSettings) {
        this.kind = 29;
        this.first = context;
        this.third = configLoader;
        this.second = requestTracker;
    }

    /**
     * Kind 21. second and third are assigned before this instance is handed to InitTask, so they
     * are already filled if the task reads them. first then holds what Checks.immediateFuture
     * returns for that task and the executor.
     */
    public TaggedHolderLibraryRoles(Context context, Executor executor, StoreHolder storeHolder, ProgressListener2 progressListener2) {
        this.kind = 21;
        this.second = progressListener2;
        this.third = storeHolder;
        this.first = Checks.immediateFuture(new InitTask(this, context, (byte) 0), executor);
    }

    /**
     * Kind 0, read by setAdapterCreator. The AtomicReference in third starts empty, and
     * adapterProxy in second may be null.
     */
    public TaggedHolderLibraryRoles(Context context, AdapterProxy adapterProxy) {
        this.kind = (byte) 0;
        this.third = new AtomicReference();
        this.first = context;
        this.second = adapterProxy;
    }

    /**
     * Kind 20. second is an empty array with one slot per FormatInfo; createTracks fills it in
     * list order.
     */
    public TaggedHolderLibraryRoles(List<FormatInfo> list) {
        this.kind = 20;
        this.first = list;
        this.second = new CaptionTrack[list.size()];
        this.third = new DateFormatter(new FrameSupplier(this, (byte) 22));
    }

    /**
     * Kind 18. first keeps the given buffer and second a clone of it, so later changes to one do
     * not reach the other through this holder. third starts as the list that clone() copies item
     * by item.
     */
    public TaggedHolderLibraryRoles(SegmentBuffer segmentBuffer) {
        this.kind = 18;
        this.first = segmentBuffer;
        this.second = segmentBuffer.clone();
        this.third = new ArrayList();
    }

    /**
     * Kind 4. The getClass() calls throw NullPointerException when a spec is null, before any
     * encoder or decoder is built. getEncoder and getDecoder return the two objects made here.
     */
    public TaggedHolderLibraryRoles(TaskQueues taskQueues) {
        this.kind = (byte) 4;
        this.first = taskQueues;
        EncoderSpec encoderSpec = (EncoderSpec) taskQueues.encoderSpec;
        encoderSpec.getClass();
        this.second = new EncoderImpl(encoderSpec);
        DecoderSpec decoderSpec = (DecoderSpec) taskQueues.decoderSpec;
        decoderSpec.getClass();
        this.third = new DecoderImpl(decoderSpec);
    }

    /**
     * Kind 5, the RecyclerView child helper. first is the RecyclerHolder, second a fresh
     * ChildHider and third the hidden views list, which starts empty.
     */
    public TaggedHolderLibraryRoles(RecyclerHolder recyclerHolder) {
        this.kind = (byte) 5;
        this.first = recyclerHolder;
        this.second = new ChildHider((byte) 0);
        this.third = new ArrayList();
    }

    /**
     * Kind 17. third starts as an empty LocationCache next to the context and LocationManager.
     */
    public TaggedHolderLibraryRoles(Context context, LocationManager locationManager) {
        this.kind = (byte) 17;
        this.third = new LocationCache();
        this.first = context;
        this.second = locationManager;
    }

    /**
     * Kind 3. collectMatchConstraints refills the list in first, measureWidget reuses the
     * MeasureState in second, and setWidgetBounds refreshes the root widget in third.
     */
    public TaggedHolderLibraryRoles(ConstraintLayoutWidget constraintLayoutWidget) {
        this.kind = (byte) 3;
        this.first = new ArrayList();
        this.second = new MeasureState();
        this.third = constraintLayoutWidget;
    }

    /**
     * Kind 15. The EventData listener is bound to this holder, and the ViewConfig built from the
     * same EventData, context, view and i is kept in third.
     */
    public TaggedHolderLibraryRoles(Context context, View view, int i) {
        this.kind = (byte) 15;
        this.second = view;
        EventData eventData = new EventData(context);
        this.first = eventData;
        eventData.listener = new DrawableTransformer(this, (byte) 11);
        ViewConfig viewConfig = new ViewConfig(0, i, eventData, context, view, false);
        this.third = viewConfig;
        viewConfig.gravity = 17;
        viewConfig.dismissListener = new EmptyDismissListener();
    }

    /**
     * Kind 9 with a Cipher in second. The Mac constructor below also uses kind 9 but fills third
     * instead, so which slot is non-null tells the two apart.
     */
    public TaggedHolderLibraryRoles(Cipher cipher) {
        this.kind = (byte) 9;
        this.second = cipher;
        this.first = null;
        this.third = null;
    }

    /**
     * Kind 9 with a Mac in third. first and second stay null.
     */
    public TaggedHolderLibraryRoles(Mac mac) {
        this.kind = (byte) 9;
        this.third = mac;
        this.second = null;
        this.first = null;
    }

    /**
     * Kind 16, used by notifyWindowLayout. The lock guards the WeakHashMap of last window info per
     * activity.
     */
    public TaggedHolderLibraryRoles(ProgressListener2 progressListener2) {
        this.kind = (byte) 16;
        this.first = progressListener2;
        this.second = new ReentrantLock();
        this.third = new WeakHashMap();
    }

    /**
     * Creates an empty marker file named "aqs." plus the quality session id, at the location
     * fileStore resolves for the session. If either id is null nothing happens. An IOException is
     * logged and not thrown. createNewFile returns false without failing when the file already
     * exists, so repeat calls are harmless.
     */
    public static void writeSessionFile(FileStore fileStore, String sessionId, String appQualitySessionId) {
        if (sessionId != null && appQualitySessionId != null) {
            try {
                fileStore.resolve(sessionId, "aqs.".concat(appQualitySessionId)).createNewFile();
            } catch (IOException e) {
                Log.w("FirebaseCrashlytics", "Failed to persist App Quality Sessions session id.", e);
            }
        }
    }

    /**
     * The first call builds the instance from the application context, so an Activity passed in is
     * not retained. Later calls return the cached instance whatever context they pass.
     */
    public static TaggedHolder getInstance(Context context) {
        TaggedHolder taggedHolder;
        synchronized (TaggedHolder.class) {
            if (sInstance == null) {
                Context applicationContext = context.getApplicationContext();
                // The flag is read only on the first creation. A value of zero or less, or above
                // 263305000, skips the reflective lookup, and adapterProxy stays null.
                long dynamiteVersion = (Long) RetrieverFlags.DYNAMITE_VERSION.get();
                AdapterProxy adapterProxy = null;
                if (dynamiteVersion > 0 && dynamiteVersion <= 263305000) {
                    try {
                        // Loads the class by name, calls its Context constructor and wraps the
                        // result as an AdapterProxy. If the object is not an IBinder, the
                        // ClassCastException falls into the catch below.
                        adapterProxy = AdapterStub.asInterface((IBinder) applicationContext.getClassLoader().loadClass("com.google.android.gms.ads.internal.client.LiteSdkInfo").getConstructor(Context.class).newInstance(applicationContext));
                    } catch (ClassCastException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                        int i = LogUtil.level;
                        LogUtil.error("Failed to retrieve lite SDK info.", e);
                    }
                }
                // Reached even when the lookup failed. In that case the instance is built with a
                // null adapterProxy.
                sInstance = new TaggedHolder(applicationContext, adapterProxy);
            }
            taggedHolder = sInstance;
        }
        return taggedHolder;
    }

    /**
     * Returns an empty string when the package file is missing or unreadable, or when reading it
     * or getting the digest fails. Otherwise it returns the formatted SHA-256 digest of the whole
     * file.
     */
    public static String computeApkDigest(Context context) {
        String packageResourcePath = context.getPackageResourcePath();
        File file = new File(packageResourcePath);
        if (!file.exists() || !file.canRead()) {
            return "";
        }
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[16384];
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            // Reads in 16 KiB chunks and hashes only the bytes each read returned. A 40000-byte
            // file is read as 16384, 16384 and 7232 bytes, then -1 ends the loop.
            for (int read = fileInputStream.read(buffer); read != -1; read = fileInputStream.read(buffer)) {
                messageDigest.update(buffer, 0, read);
            }
            HexFormatter format = HexFormatter.FORMAT_INSTANCE.create();
            byte[] digest = messageDigest.digest();
            // A SHA-256 digest is 32 bytes. Its length and the bytes go to the formatter.
            return format.format(digest.length, digest);
        } catch (UnsupportedOperationException | IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Sets up an off-screen rendering target of width by height and makes it current on the
     * calling thread. GL calls made on that thread afterwards draw into the pbuffer until
     * releaseEgl unbinds it.
     */
    public static TaggedHolder createPbufferContext(int width, int height) {
        EGLDisplay display = EGL14.eglGetDisplay(0);
        int[] version = new int[2];
        // The version array receives the major number at index 0 and the minor number at index 1.
        EGL14.eglInitialize(display, version, 0, version, 1);
        // Alternating attribute names and values, in EGL's attribute-list form, that constrain
        // which config is chosen.
        int[] configAttributes = {12352, 4, 12339, 1, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12344};
        EGLConfig[] configs = new EGLConfig[1];
        // Asks for at most one matching config. configs[0] is then used for both the context and
        // the surface, and the match count goes into a throwaway array.
        EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, new int[1], 0);
        EGLContext eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, new int[]{12440, 2, 12344}, 0);
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{12375, width, 12374, height, 12344}, 0);
        // The same surface is bound for drawing and for reading.
        EGL14.eglMakeCurrent(display, surface, surface, eglContext);
        return new TaggedHolder(display, eglContext, surface, (byte) 10);
    }

    /**
     * Kind 18 gets a deep copy: a holder built from a clone of first, plus a clone of every
     * SegmentBuffer in the third list, so the copy shares no buffers with this one. Every other
     * kind falls back to super.clone().
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        switch (this.kind) {
            case 18:
                TaggedHolder taggedHolder = new TaggedHolder(((SegmentBuffer) this.first).clone());
                ArrayList arrayList = (ArrayList) this.third;
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object obj = arrayList.get(i);
                    i++;
                    SegmentBuffer segmentBuffer = (SegmentBuffer) obj;
                    ((ArrayList) taggedHolder.third).add(segmentBuffer.clone());
                }
                return taggedHolder;
            default:
                return super.clone();
        }
    }

    /**
     * Indexes the raw child list of the RecyclerView, hidden children included. Use
     * getChildAtIndex to index visible children only.
     */
    public View getChildView(int i) {
        return ((RecyclerView) ((RecyclerHolder) this.first).recyclerView).getChildAt(i);
    }

    public int getChildCount2() {
        return ((RecyclerView) ((RecyclerHolder) this.first).recyclerView).getChildCount();
    }

    /**
     * Returns the value CloudTransferUtils.getOrientationFromBuffer works out from the parser list
     * in second, BufferPositionHolder.duplicate of the buffer in first, and the pool in third.
     */
    @Override
    public int getDataLength() throws IOException {
        return CloudTransferUtils.getOrientationFromBuffer(
            (ArrayList) this.second,
            BufferPositionHolder.duplicate((ByteBuffer) this.first),
            (BytePool) this.third
        );
    }

    /**
     * Content role: the URI is kept in first and the data URI in third. The two permission hooks
     * below do nothing.
     */
    @Override
    public Uri getContentUri() {
        return (Uri) this.first;
    }

    @Override
    public void requestPermission() {
    }

    @Override
    public void releasePermission() {
    }

    @Override
    public Uri getDataUri() {
        return (Uri) this.third;
    }

    @Override
    public Encoder getEncoder() {
        return (EncoderImpl) this.second;
    }

    @Override
    public Decoder getDecoder() {
        return (DecoderImpl) this.third;
    }

    /**
     * Decodes through a stream over BufferPositionHolder.duplicate of the buffer in first, and
     * passes this holder along to BitmapDecoder.
     */
    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        return BitmapDecoder.decodeStream(
            new BufferStream(BufferPositionHolder.duplicate((ByteBuffer) this.first)),
            options,
            this
        );
    }

    @Override
    public ClipDescription getDescription() {
        return (ClipDescription) this.second;
    }

    /**
     * D0 of the button in third selects the source. -1 defers to the SizeProvider in first. 0 or
     * -2 uses the measured height of the button held by second. Any other value is returned as it
     * is, so D0 = 48 gives 48.
     */
    @Override
    public int getHeight() {
        int i = ((ExtendedFloatingActionButton) this.third).D0;
        if (i == -1) {
            return ((SizeProvider) this.first).getHeight();
        }
        return (i == 0 || i == -2) ? ((ExtendedFloatingActionButton) ((ButtonSizeSource) this.second).button).getMeasuredHeight() : i;
    }

    /**
     * Turns 0 into -2, WRAP_CONTENT, for each axis and keeps every other value, -1 included. C0 =
     * 0 with D0 = 120 gives params of (-2, 120).
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.third;
        int i = extendedFloatingActionButton.C0;
        if (i == 0) {
            i = -2;
        }
        int i2 = extendedFloatingActionButton.D0;
        if (i2 == 0) {
            i2 = -2;
        }
        return new ViewGroup.LayoutParams(i, i2);
    }

    @Override
    public Object getPayload() {
        return null;
    }

    /**
     * Same selection as getHeight, based on C0. For 0 or -2 the width comes from
     * ButtonSizeSource.getWidth() rather than from the button's measured size.
     */
    @Override
    public int getWidth() {
        int i = ((ExtendedFloatingActionButton) this.third).C0;
        if (i == -1) {
            return ((SizeProvider) this.first).getWidth();
        }
        return (i == 0 || i == -2) ? ((ButtonSizeSource) this.second).getWidth() : i;
    }

    /**
     * Asks each parser in list order and returns true at the first that reports transparency. An
     * empty list or a null buffer gives false.
     */
    @Override
    public boolean hasTransparency() throws IOException {
        ArrayList arrayList = (ArrayList) this.second;
        ByteBuffer buffer = BufferPositionHolder.duplicate((ByteBuffer) this.first);
        BytePool bytePool = (BytePool) this.third;
        if (buffer != null) {
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                HeaderParser headerParser = (HeaderParser) arrayList.get(i);
                boolean result;
                // The finally block resets the position even when a parser throws. The exception
                // still propagates, and later parsers are not asked.
                try {
                    result = headerParser.hasTransparency(buffer, bytePool);
                } finally {
                    // Rewind so the next parser reads from the start.
                    ((Buffer) buffer).position(0);
                }
                if (result) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Forwards the failure details to the ResultSink in first. A RemoteException is logged and not
     * rethrown.
     */
    @Override
    public void onFailure(ErrorDetail errorDetail) {
        try {
            ((ResultSink) this.first).deliver(errorDetail.getDetails());
        } catch (RemoteException e) {
            LogUtil.error("", e);
        }
    }

    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
        return CloudTransferUtils.getImageTypeFromBuffer(
            (ArrayList) this.second,
            BufferPositionHolder.duplicate((ByteBuffer) this.first)
        );
    }

    /**
     * Both values are read straight from the v0 and w0 fields of the button in third.
     */
    @Override
    public int getIconMargin() {
        return ((ExtendedFloatingActionButton) this.third).v0;
    }

    @Override
    public int getIconPadding() {
        return ((ExtendedFloatingActionButton) this.third).w0;
    }

    /**
     * A BitmapDrawable is wrapped with the pool in first and handed to the BitmapTranscoder in
     * second. An AnimatedDrawable goes to the DrawableTransformer in third. Any other drawable
     * yields null.
     */
    @Override
    public ResourceHandle transcode(ResourceHandle resourceHandle, DecodeOptions decodeOptions) {
        Drawable drawable = (Drawable) resourceHandle.get();
        if (drawable instanceof BitmapDrawable) {
            BitmapTranscoder bitmapTranscoder = (BitmapTranscoder) this.second;
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmapTranscoder.transcode(BitmapResourceFactory.obtain((BitmapPoolRef) this.first, bitmap), decodeOptions);
        }
        if (drawable instanceof AnimatedDrawable) {
            return ((DrawableTransformer) this.third).transcode(resourceHandle, decodeOptions);
        }
        return null;
    }

    @Override
    public void onSuspended(int i) {
    }

    /**
     * Stores the result in the ResultHolder in third and then calls complete() on the sink. A
     * RemoteException from complete() is only logged, and the payload in second is still wrapped
     * and returned.
     */
    @Override
    public Object onSuccess(Object obj) {
        ResultSink resultSink = (ResultSink) this.first;
        Result result = (Result) obj;
        try {
            ((ResultHolder) this.third).value = result;
            resultSink.complete();
        } catch (RemoteException e) {
            LogUtil.error("", e);
        }
        Payload payload = (Payload) this.second;
        return new WrappedPayload(payload);
    }

    /**
     * Makes the engine held in first the current one, under the lock of the EngineState in third.
     */
    @Override
    public void onEngineLoaded(Object obj) {
        JsEngine jsEngine = (JsEngine) obj;
        LogUtil.debug("loadNewJavascriptEngine (success): Trying to acquire lock");
        EngineState engineState = (EngineState) this.third;
        synchronized (engineState.lock) {
            LogUtil.debug("loadNewJavascriptEngine (success): Lock acquired");
            // Clears the generation counter whenever a new engine is installed.
            engineState.generation = 0;
            JsEngineInstance jsEngineInstance = engineState.current;
            // A different engine that was current is destroyed. If the same engine is loaded again
            // it stays alive.
            if (jsEngineInstance != null && ((JsEngineInstance) this.first) != jsEngineInstance) {
                LogUtil.debug("New JS engine is loaded, marking previous one as destroyable.");
                engineState.current.destroy();
            }
            engineState.current = (JsEngineInstance) this.first;
            // Only when the flag is on and a listener is pending: the config in second is enabled
            // and its snapshot pushed to that listener, all still under the lock.
            if ((Boolean) JsFlags.ENGINE_FLAG.get()) {
                Listener6 listener6 = engineState.pending;
                if (listener6 != null) {
                    Config2 config2 = (Config2) this.second;
                    config2.setEnabled(true);
                    listener6.update(config2.snapshot());
                }
            }
        }
        LogUtil.debug("loadNewJavascriptEngine (success): Lock released");
    }

    /**
     * Builds AppServices from the module's application and the two cached providers. The default
     * dispatcher goes through NullChecks.checkNotNull before it is used.
     */
    @Override
    public AppServices provide() {
        Application application = (Application) ((ApplicationModule) this.first).application;
        PreferenceStore preferenceStore = (PreferenceStore) ((CachedProvider) this.second).provide();
        SessionStore sessionStore = (SessionStore) ((CachedProvider) this.third).provide();
        TaskDispatcher dispatcher = DispatcherHolder.DEFAULT;
        NullChecks.checkNotNull(dispatcher);
        return new AppServices(application, preferenceStore, sessionStore, dispatcher, (byte) 0);
    }

    /**
     * Fills the track array in second, one track per FormatInfo in first and in the same order. A
     * list of two formats gives tracks[0] and tracks[1], each made after a fresh generateNewId().
     */
    public void createTracks(TrackOutputFactory trackOutputFactory, TrackIdSource trackIdSource) {
        int i = 0;
        while (true) {
            CaptionTrack[] tracks = (CaptionTrack[]) this.second;
            if (i >= tracks.length) {
                return;
            }
            trackIdSource.generateNewId();
            trackIdSource.checkInitialized();
            CaptionTrack track = trackOutputFactory.track(trackIdSource.trackId, 3);
            FormatInfo formatInfo = (FormatInfo) ((List) this.first).get(i);
            String mimeType = formatInfo.sampleMimeType;
            // Only the two closed caption types are accepted. Any other type reaches
            // Validation.checkArgument as false, together with the type in the message.
            boolean isCaption = "application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType);
            Validation.checkArgument(isCaption, "Invalid closed caption MIME type provided: %s", mimeType);
            String id = formatInfo.id;
            // A format without its own id takes the current formatId of trackIdSource.
            if (id == null) {
                trackIdSource.checkInitialized();
                id = trackIdSource.formatId;
            }
            FormatBuilder builder = new FormatBuilder();
            builder.id = id;
            // Every output format gets the MPEG-TS container type. Flags, accessibility channel
            // and initialization data are copied from the source format.
            builder.setContainerMimeType("video/mp2t");
            builder.setSampleMimeType(mimeType);
            builder.selectionFlags = formatInfo.selectionFlags;
            builder.roleFlags = formatInfo.roleFlags;
            builder.accessibilityChannel = formatInfo.accessibilityChannel;
            builder.initializationData = formatInfo.initializationData;
            track.format(new FormatInfo(builder));
            tracks[i] = track;
            i++;
        }
    }

    /**
     * Sets the creator in the reference in third only if nothing is stored there yet. When the
     * flag is on, a creator from the proxy in second is preferred. The argument is used instead
     * when there is no proxy, the call throws RemoteException, or it returns null.
     */
    public void setAdapterCreator(AdapterCreator adapterCreator) {
        AtomicReference atomicReference = (AtomicReference) this.third;
        if ((Boolean) RetrieverFlags.ADAPTER_ENABLED.get()) {
            AdapterProxy adapterProxy = (AdapterProxy) this.second;
            AdapterCreator creator;
            if (adapterProxy != null) {
                try {
                    creator = adapterProxy.getAdapterCreator();
                } catch (RemoteException e) {
                    creator = null;
                }
            } else {
                creator = null;
            }
            if (creator == null) {
                creator = adapterCreator;
            }
            // The loop ends once the CAS succeeds or the reference holds any value, so an existing
            // creator is never replaced. If A is stored and B is offered, the CAS fails, get()
            // returns A, and A stays.
            while (!atomicReference.compareAndSet(null, creator) && atomicReference.get() == null) {
            }
        } else {
            while (!atomicReference.compareAndSet(null, adapterCreator) && atomicReference.get() == null) {
            }
        }
    }

    /**
     * A blank requestKey fails at once with RequestException(1). Otherwise the primary loader
     * runs, and ExecutionException is mapped by the handler. Its result passes through two
     * transforms, and a RequestException from any stage switches to FallbackLoader with the
     * fallback loader. Every stage runs on the executor in first.
     */
    public FluentResult loadWithFallback(LoadRequest loadRequest, RequestLoader primaryLoader, RequestLoader fallbackLoader, ResponseTransform responseTransform) {
        TaskExecutor2 executor = (TaskExecutor2) this.first;
        String requestKey = loadRequest.requestKey;
        StringChecks stringChecks = ServiceRegistry.instance.stringChecks;
        return Checks.catching(
            Checks.transform(
                Checks.transform(
                    FluentResult.from(StringChecks.isBlank(requestKey)
                        ? Checks.immediateFailedFuture(new RequestException(1))
                        : Checks.catching(primaryLoader.load(loadRequest), ExecutionException.class, FutureFunctions.EXECUTION_ERROR_HANDLER, executor)),
                    FutureFunctions.RESPONSE_TRANSFORM, executor),
                responseTransform, executor),
            RequestException.class,
            new FallbackLoader(this, fallbackLoader, loadRequest, responseTransform, (byte) 4), executor);
    }

    /**
     * Acts once per CopyResult: the done flag is set under its lock before anything else. A null
     * source leaves done set and starts nothing, and any later call does nothing either.
     */
    @Override
    public void startLoad() {
        CopyResult copyResult = (CopyResult) this.third;
        synchronized (copyResult.lock) {
            if (!copyResult.done) {
                copyResult.done = true;
                ResultSource resultSource = (ResultSource) copyResult.source;
                if (resultSource == null) {
                    return;
                }
                TaskExecutor2 taskExecutor2 = ExecutorSets.DEFAULT_EXECUTOR;
                Object obj = this.first;
                ChannelImpl channelImpl = (ChannelImpl) this.second;
                // The TaskStep runs on the default executor, and the listener added to the channel
                // runs on the main executor.
                channelImpl.addListener(new DelayedScrollTask((byte) 20, channelImpl, taskExecutor2.load(new TaskStep(this, resultSource, (ConfigSnapshot) obj, channelImpl, (byte) 6, false)), false), ExecutorSets.MAIN_EXECUTOR);
            }
        }
    }

    /**
     * Fills the shared MeasureState from the widget, lets vMHolder measure it, and copies size,
     * wrap mode and baseline back. It returns the measured flag and resets the mode to 0
     * afterwards.
     */
    public boolean measureWidget(int i, VMHolder vMHolder, LayoutWidget constraintWidget) {
        MeasureState measureState = (MeasureState) this.second;
        DimensionBehaviour[] dimensionBehaviourArr = constraintWidget.dimensionBehaviours;
        int[] matchDefaults = constraintWidget.resolvedMatchConstraintDefault;
        measureState.horizontalBehavior = dimensionBehaviourArr[0];
        measureState.verticalBehavior = dimensionBehaviourArr[1];
        measureState.width = constraintWidget.getWidth();
        measureState.height = constraintWidget.getHeight();
        measureState.measured = false;
        measureState.mode = (byte) i;
        boolean horizontalMatch = measureState.horizontalBehavior == DimensionBehaviour.MATCH_CONSTRAINT;
        boolean verticalMatch = measureState.verticalBehavior == DimensionBehaviour.MATCH_CONSTRAINT;
        boolean horizontalRatio = horizontalMatch && constraintWidget.dimensionRatio > 0.0f;
        boolean verticalRatio = verticalMatch && constraintWidget.dimensionRatio > 0.0f;
        // A MATCH_CONSTRAINT axis with a positive ratio and match default 4 is reported as FIXED.
        // With ratio 1.5 and matchDefaults[0] == 4, only the horizontal axis changes.
        if (horizontalRatio && matchDefaults[0] == 4) {
            measureState.horizontalBehavior = DimensionBehaviour.FIXED;
        }
        if (verticalRatio && matchDefaults[1] == 4) {
            measureState.verticalBehavior = DimensionBehaviour.FIXED;
        }
        vMHolder.measure(constraintWidget, measureState);
        constraintWidget.setWidth(measureState.measuredWidth);
        constraintWidget.setHeight(measureState.measuredHeight);
        constraintWidget.wrapMode = measureState.wrapMode;
        constraintWidget.setBaselineDistance(measureState.baseline);
        measureState.mode = (byte) 0;
        return measureState.measured;
    }

    /**
     * Records the window info for the activity and notifies matching listeners only when it
     * differs from the stored one. Being a WeakHashMap, the map does not keep an activity
     * reachable.
     */
    public void notifyWindowLayout(Activity activity, WindowInfo windowInfo) {
        WeakHashMap weakHashMap = (WeakHashMap) this.third;
        // Throws NullPointerException for a null activity before the lock is taken.
        activity.getClass();
        ReentrantLock reentrantLock = (ReentrantLock) this.second;
        reentrantLock.lock();
        try {
            // The first call for an activity finds no entry, so it stores the info and notifies.
            // An equal repeat returns without notifying.
            if (windowInfo.equals((WindowInfo) weakHashMap.get(activity))) {
                return;
            }
            weakHashMap.put(activity, windowInfo);
        } finally {
            reentrantLock.unlock();
        }
        // Listeners are called after the lock is released. Each entry for this activity gets the
        // new info and then its callback.
        Iterator it = ((ListenerRegistry) ((ProgressListener2) this.first).registry).entries.iterator();
        it.getClass();
        while (it.hasNext()) {
            ListenerEntry next = (ListenerEntry) it.next();
            if (next.activity.equals(activity)) {
                next.info = windowInfo;
                next.callback.accept(windowInfo);
            }
        }
    }

    /**
     * Reverses createPbufferContext in the required order: unbind from the calling thread, destroy
     * the surface in third, destroy the context in second, then terminate the display in first.
     */
    public void releaseEgl() {
        EGLDisplay eGLDisplay = (EGLDisplay) this.first;
        EGL14.eglMakeCurrent(eGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(eGLDisplay, (EGLSurface) this.third);
        EGL14.eglDestroyContext(eGLDisplay, (EGLContext) this.second);
        EGL14.eglTerminate(eGLDisplay);
    }

    /**
     * Both minimums are zero while the new width and height are set, then restored. A negative
     * saved minimum comes back as 0, so -5 becomes 0 while 30 stays 30. Afterwards the root widget
     * in third takes the optimization level and refreshes its layout.
     */
    public void setWidgetBounds(ConstraintLayoutWidget constraintLayoutWidget, int optimizationLevel, int width, int height) {
        constraintLayoutWidget.getClass();
        int savedMinWidth = constraintLayoutWidget.minWidth;
        int savedMinHeight = constraintLayoutWidget.minHeight;
        constraintLayoutWidget.minWidth = 0;
        constraintLayoutWidget.minHeight = 0;
        constraintLayoutWidget.setWidth(width);
        constraintLayoutWidget.setHeight(height);
        if (savedMinWidth < 0) {
            constraintLayoutWidget.minWidth = 0;
        } else {
            constraintLayoutWidget.minWidth = savedMinWidth;
        }
        if (savedMinHeight < 0) {
            constraintLayoutWidget.minHeight = 0;
        } else {
            constraintLayoutWidget.minHeight = savedMinHeight;
        }
        ConstraintLayoutWidget constraintLayoutWidget2 = (ConstraintLayoutWidget) this.third;
        constraintLayoutWidget2.optimizationLevel = optimizationLevel;
        constraintLayoutWidget2.refreshLayout();
    }

    /**
     * Only a view that was in the hidden list has its ViewHolder told that it left the hidden
     * state.
     */
    public void removeHiddenView(View view) {
        if (((ArrayList) this.third).remove(view)) {
            RecyclerHolder recyclerHolder = (RecyclerHolder) this.first;
            RecyclerView.ViewHolder viewHolder = RecyclerView.getChildViewHolderInt(view);
            if (viewHolder != null) {
                viewHolder.onLeftHiddenState((RecyclerView) recyclerHolder.recyclerView);
            }
        }
    }

    /**
     * Rebuilds the list in first with every child that is MATCH_CONSTRAINT on either axis, then
     * marks the measure graph dirty.
     */
    public void collectMatchConstraints(ConstraintLayoutWidget constraintLayoutWidget) {
        ArrayList arrayList = (ArrayList) this.first;
        arrayList.clear();
        int size = constraintLayoutWidget.children.size();
        for (int i = 0; i < size; i++) {
            LayoutWidget constraintWidget = (LayoutWidget) constraintLayoutWidget.children.get(i);
            DimensionBehaviour[] dimensionBehaviourArr = constraintWidget.dimensionBehaviours;
            DimensionBehaviour dimensionBehaviour = dimensionBehaviourArr[0];
            DimensionBehaviour dimensionBehaviour2 = DimensionBehaviour.MATCH_CONSTRAINT;
            if (dimensionBehaviour == dimensionBehaviour2 || dimensionBehaviourArr[1] == dimensionBehaviour2) {
                arrayList.add(constraintWidget);
            }
        }
        constraintLayoutWidget.measureGraph.dirty = true;
    }

    /**
     * A negative index appends at the raw child count. Any other index is a visible index and is
     * mapped through getOffsetIndex. ChildHider and the hidden list are updated before the view is
     * attached.
     */
    public void attachView(View view, int i, ViewGroup.LayoutParams layoutParams, boolean hidden) {
        RecyclerView recyclerView = (RecyclerView) ((RecyclerHolder) this.first).recyclerView;
        if (i < 0) {
            i = recyclerView.getChildCount();
        } else {
            i = getOffsetIndex(i);
        }
        ((ChildHider) this.second).insert(i, hidden);
        if (hidden) {
            addHiddenView(view);
        }
        RecyclerView.ViewHolder viewHolder = RecyclerView.getChildViewHolderInt(view);
        if (viewHolder != null) {
            // Attaching is allowed only for a holder that is temporarily detached or ignored.
            // Otherwise an error is logged and the view is not attached. Without a ViewHolder the
            // method throws only when U0 is set.
            if (!viewHolder.isTmpDetached() && !viewHolder.shouldIgnore()) {
                Logger3.error(new StringBuilder("Called attach on a child which is not detached: ").append(viewHolder), recyclerView.C());
                return;
            }
            if (RecyclerView.V0) {
                Log.d("RecyclerView", "reAttach " + viewHolder);
            }
            viewHolder.clearTmpDetachFlag();
        } else if (RecyclerView.U0) {
            throw new IllegalArgumentException("No ViewHolder found for child: " + view + ", index: " + i + recyclerView.C());
        }
        RecyclerView.a(recyclerView, view, i, layoutParams);
    }

    /**
     * Passes the activity in first and the file to FileUtils.deleteFile.
     */
    public void grantFileAccess(File file) {
        FileUtils.deleteFile((Activity) this.first, file);
    }

    /**
     * Uses the same index mapping and bookkeeping as attachView, then adds the view and tells the
     * adapter it is attached to the window, if both an adapter and a holder exist.
     */
    public void addChildView(View view, int i, boolean hidden) {
        RecyclerView recyclerView = (RecyclerView) ((RecyclerHolder) this.first).recyclerView;
        if (i < 0) {
            i = recyclerView.getChildCount();
        } else {
            i = getOffsetIndex(i);
        }
        ((ChildHider) this.second).insert(i, hidden);
        if (hidden) {
            addHiddenView(view);
        }
        recyclerView.addView(view, i);
        RecyclerView.ViewHolder viewHolder = RecyclerView.getChildViewHolderInt(view);
        RecyclerView.Adapter adapter = recyclerView.G;
        if (adapter != null && viewHolder != null) {
            adapter.onViewAttachedToWindow(viewHolder);
        }
        ArrayList arrayList = recyclerView.W;
        if (arrayList != null) {
            // Walks the listeners in W from last to first. The view's own params are checked for
            // each one, and the first width or height other than -1 logs the warning and ends the
            // method.
            for (int size = arrayList.size() - 1; size >= 0; size--) {
                ((PageChangeListener) recyclerView.W.get(size)).getClass();
                ViewLayoutParams viewLayoutParams = (ViewLayoutParams) view.getLayoutParams();
                if (viewLayoutParams.width != -1 || viewLayoutParams.height != -1) {
                    Logger3.warn("Pages must fill the whole ViewPager2 (use match_parent)");
                    return;
                }
            }
        }
    }

    // Maps a visible child index to its raw index in the RecyclerView, skipping hidden children.
    public int getOffsetIndex(int i) {
        int i2;
        ChildHider childHider = (ChildHider) this.second;
        // Returns -1 for a negative index, or when no raw position inside the child count maps to
        // it.
        if (i >= 0) {
            int childCount = ((RecyclerView) ((RecyclerHolder) this.first).recyclerView).getChildCount();
            i2 = i;
            while (i2 < childCount) {
                // Jumps by the gap between the wanted index and the visible index at i2. With i =
                // 2, if mapIndex(2) = 1 the gap is 1 and i2 becomes 3. If mapIndex(3) = 1 the gap
                // is 0, and i2 then moves past any hidden positions.
                int mappedOffset = i2 - childHider.mapIndex(i2);
                int i3 = i - mappedOffset;
                if (i3 == 0) {
                    while (childHider.isHidden(i2)) {
                        i2++;
                    }
                    return i2;
                }
                i2 += i3;
            }
        }
        return -1;
    }

    /**
     * A -1 from getOffsetIndex reaches getChildAt, which returns null for an index out of range.
     */
    public View getChildAtIndex(int i) {
        int offsetIndex = getOffsetIndex(i);
        return ((RecyclerView) ((RecyclerHolder) this.first).recyclerView).getChildAt(offsetIndex);
    }

    /**
     * Raw children minus hidden ones, so 10 children with 3 hidden gives 7.
     */
    public int getVisibleChildCount() {
        return ((RecyclerView) ((RecyclerHolder) this.first).recyclerView).getChildCount() - ((ArrayList) this.third).size();
    }

    /**
     * The list does not check for duplicates. The ViewHolder, if there is one, is told that it
     * entered the hidden state.
     */
    public void addHiddenView(View view) {
        ((ArrayList) this.third).add(view);
        RecyclerHolder recyclerHolder = (RecyclerHolder) this.first;
        RecyclerView.ViewHolder viewHolder = RecyclerView.getChildViewHolderInt(view);
        if (viewHolder != null) {
            viewHolder.onEnteredHiddenState((RecyclerView) recyclerHolder.recyclerView);
        }
    }

    /**
     * Maps the visible index and removes it from ChildHider before the child is detached.
     */
    public void detachView(int i) {
        int offsetIndex = getOffsetIndex(i);
        ((ChildHider) this.second).remove(offsetIndex);
        RecyclerView recyclerView = (RecyclerView) ((RecyclerHolder) this.first).recyclerView;
        View childAt = recyclerView.getChildAt(offsetIndex);
        if (childAt != null) {
            RecyclerView.ViewHolder viewHolder = RecyclerView.getChildViewHolderInt(childAt);
            if (viewHolder != null) {
                // A holder that is already temporarily detached, and not ignored, is logged as an
                // error and left alone. Otherwise flag 256 is added before detaching.
                if (viewHolder.isTmpDetached() && !viewHolder.shouldIgnore()) {
                    Logger3.error(new StringBuilder("called detach on an already detached child ").append(viewHolder), recyclerView.C());
                    return;
                }
                if (RecyclerView.V0) {
                    Log.d("RecyclerView", "tmpDetach " + viewHolder);
                }
                viewHolder.addFlags(256);
            }
        } else if (RecyclerView.U0) {
            // A missing child throws only when U0 is set. Otherwise RecyclerView.c is still called
            // with that offset.
            throw new IllegalArgumentException("No view at offset " + offsetIndex + recyclerView.C());
        }
        RecyclerView.c(recyclerView, offsetIndex);
    }

    @Override
    public String toString() {
        // Kind 5 reports the ChildHider state and the number of hidden views. Every other kind
        // uses the default text.
        switch (this.kind) {
            case 5:
                return ((ChildHider) this.second).toString() + ", hidden list:" + ((ArrayList) this.third).size();
            default:
                return super.toString();
        }
    }
}
