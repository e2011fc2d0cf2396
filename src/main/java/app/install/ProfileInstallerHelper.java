/*
 * Gathers unrelated helpers behind one class that implements many listener and callback
 * interfaces, with the int type field choosing what several instance methods return. Static
 * helpers create, configure and start a MediaCodec inside trace sections, hand out a RateManager
 * singleton held by a WeakReference, POST a percent-encoded form with a Basic authorization header
 * and return the body, and format stack frames. Instance callbacks log to stdout or Logcat, map
 * profile-install result codes to log messages and name cookie attributes, while several other
 * interface methods return null or throw instead of doing work.
 */
package app.install;

import app.media.EventInterceptor;

import app.dispatch.ConfigHolder;

import app.handlers.ActivityNavListener;
import app.handlers.ImageLoadCallback;

import app.selection.SelectionLayoutListener;

import app.codec.CodecConfig;
import app.codec.CodecConfigurable;
import app.codec.CodecSession;

import app.matching.MatcherGroup;
import app.matching.MatcherItem;
import app.matching.RuleChain;

import app.files.FileUtils;

import app.rate.RateManager;
import app.rate.RateSettings;

import app.crypto.CryptoManager;
import app.crypto.Encoder;
import app.crypto.PrivacyListener;

import app.state.FutureState;

import app.http.DeleteTrashTask;
import app.http.ExportTask;
import app.http.FormBody;
import app.http.Response;
import app.http.ShareTask;

import app.calls.DeleteListener;

import app.headers.RequestHeader;

import app.permissions.StoragePermissions;

import app.imaging.ImageLoaderDelegate;

import app.responses.ResponseHandler;

import app.sinks.Sink;

import app.decoders.ImageDecoderFactory;

import app.checks.NullChecks;

import app.charsets.TextCharsets;

import app.encoding.PercentEncoding;

import app.bytes.ByteData;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class ProfileInstallerHelper implements
        app.responses.ActivityNavListener,
        app.navigation.ActivityNavListener,
        SelectionLayoutListener,
        Sink,
        CodecConfigurable,
        app.listeners.ActivityNavListener,
        app.events.ActivityNavListener,
        ActivityNavListener,
        ImageLoadCallback,
        ResponseHandler,
        app.callbacks.ActivityNavListener,
        FileUtils,
        PrivacyListener {
    /**
     * Built through the constructor that only stores type, so with type 8 getCookieAttributeName
     * gives "version" and toString falls back to Object's form.
     */
    public static final ProfileInstallerHelper DEFAULT_INSTANCE = new ProfileInstallerHelper(8, false);

    public final int type;

    /**
     * The flag is ignored; nothing besides type is set, unlike the other constructors.
     */
    public ProfileInstallerHelper(int type, boolean flag) {
        this.type = type;
    }

    /**
     * Types 17 and 18 each choose their own MatcherGroup constructor, and every other value takes
     * the (0, null) form; only type is kept in this object.
     */
    public ProfileInstallerHelper(int type) {
        this.type = type;
        switch (type) {
            case 17:
                new MatcherGroup(2, null);
                return;
            case 18:
                new MatcherGroup(null, false);
                return;
            default:
                new MatcherGroup(0, null);
        }
    }

    /**
     * Always sets type 15, so toString returns "best-match". The nested helpers of types 21, 20,
     * 19 and 14 report "version", "port", "discard" and "domain" as cookie attribute names. The
     * caller's pattern array is cloned, so later edits to it don't reach the MatcherItem, and null
     * yields the single pattern shown.
     */
    public ProfileInstallerHelper(String[] datePatterns, boolean flag) {
        this.type = 15;
        new RuleChain(new ActivityNavListener[]{new ProfileInstallerHelper(21, false), new ConfigHolder(15, false), new ConfigHolder(20, false), new ProfileInstallerHelper(20, false), new MatcherItem(2), new MatcherItem(3), new MatcherItem(0), new ConfigHolder(19, false), new ProfileInstallerHelper(19, false)}, 1);
        new MatcherGroup(new ActivityNavListener[]{new MatcherItem(5), new ConfigHolder(15, false), new ConfigHolder(18, false), new MatcherItem(2), new MatcherItem(3), new MatcherItem(0)}, 1);
        new MatcherGroup(new ActivityNavListener[]{new ProfileInstallerHelper(14, false), new ConfigHolder(15, false), new MatcherItem(3), new MatcherItem(0), new MatcherItem(datePatterns != null ? (String[]) datePatterns.clone() : new String[]{"EEE, dd-MMM-yy HH:mm:ss z"})}, 2);
    }

    /**
     * state.config must be a CodecConfig; its codecName labels the trace section and selects the
     * codec, and the IOException that createByCodecName throws when that codec can't be made
     * propagates to the caller.
     */
    public static MediaCodec createCodec(FutureState state) throws IOException {
        String codecName = ((CodecConfig) state.config).codecName;
        Trace.beginSection("createCodec:" + codecName);
        MediaCodec codec = MediaCodec.createByCodecName(codecName);
        Trace.endSection();
        return codec;
    }

    /**
     * Double-checked lazy singleton: if a live manager exists, only its context is replaced and
     * settings and configHolder are ignored; otherwise one is built under the class lock.
     */
    public static RateManager getInstance(Context context, RateSettings settings, ConfigHolder configHolder) {
        if (RateManager.instance != null && RateManager.instance.get() != null) {
            ((RateManager) RateManager.instance.get()).context = context;
        } else {
            synchronized (RateManager.class) {
                // Rechecked under the lock so two threads that both saw no instance don't each
                // build a manager.
                if (RateManager.instance != null && RateManager.instance.get() != null) {
                    ((RateManager) RateManager.instance.get()).context = context;
                } else {
                    if (RateManager.instance != null) {
                        // A reference whose manager was collected is cleared before being
                        // replaced.
                        RateManager.instance.clear();
                    }

                    RateManager manager = new RateManager(context, settings, configHolder);
                    RateManager.instance = new WeakReference(manager);
                    return manager;
                }
            }
        }

        return (RateManager) RateManager.instance.get();
    }

    // Posts the given parameters as a form with basic auth ("api:" + password); returns the body on success, else null.
    public static String sendPostForm(String url, HashMap<String, String> params, String password) {
        // TextUtils.isEmpty is true for null as well as an empty string, so either returns null
        // before any request is built.
        boolean empty = TextUtils.isEmpty(url);
        ShareTask response = null;
        if (!empty) {
            DeleteTrashTask clientBuilder = new DeleteTrashTask();
            RequestHeader authHeader = new RequestHeader();
            NullChecks.checkNotNullParameter(password, "password");
            Charset charset = TextCharsets.UTF_8;
            NullChecks.checkNotNullParameter(charset, "charset");
            // Basic credentials are "api:" plus the password, turned into UTF-8 bytes and then
            // base64 text by ByteData; for example, password "k1" gives credentials "api:k1".
            String credentials = "api:".concat(password);
            ByteData shared = ByteData.DEFAULT;
            NullChecks.checkNotNullParameter(credentials, "<this>");
            byte[] bytes = credentials.getBytes(charset);
            NullChecks.checkNotNullExpressionValue(bytes, "getBytes(...)");
            authHeader.value = "Basic ".concat(new ByteData(bytes).base64());
            clientBuilder.headers.add(authHeader);
            ExportTask client = new ExportTask(clientBuilder);

            Response body;
            String result = null;
            try {
                ArrayList names = new ArrayList();
                ArrayList values = new ArrayList();

                // Names and values go into two lists in the same order, so index i of each forms
                // one pair, and each is percent-encoded against the reserved-character set given.
                // A null params map throws at entrySet, which the Exception catch turns into a
                // null return.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    NullChecks.checkNotNullParameter(name, "name");
                    NullChecks.checkNotNullParameter(value, "value");
                    names.add(PercentEncoding.percentEncode(name, 0, 0, " !\"#$&'()+,/:;<=>?@[\\]^`{|}~", false, false, false, false, 91));
                    values.add(PercentEncoding.percentEncode(value, 0, 0, " !\"#$&'()+,/:;<=>?@[\\]^`{|}~", false, false, false, false, 91));
                }

                FormBody formBody = new FormBody(names, values);
                ImageLoaderDelegate requestBuilder = new ImageLoaderDelegate(3);
                requestBuilder.setUrl(url);
                requestBuilder.method("POST", formBody);
                FutureState request = new FutureState(requestBuilder);
                // response is assigned before the body is read so the catch blocks can close it if
                // reading fails.
                response = new DeleteListener(client, request).call();
                body = response.response;
                // A non-successful response leaves result null, and the body is still closed
                // below.
                if (response.successful) {
                    result = body.string();
                } else {
                    response.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (response != null) {
                    response.response.close();
                }
                return null;
            } catch (Throwable e) {
                if (response != null) {
                    response.response.close();
                }
                throw e;
            }

            body.close();
            return result;
        }
        return null;
    }

    /**
     * Builds the usual frame text: "a.B.run(B.java:7)", or "a.B.run(B.java)" when the line number
     * is negative, "(Native Method)" for native frames, and "(Unknown Source)" when the file name
     * is null or empty.
     */
    public static String formatStackFrame(StackTraceElement element) {
        StringBuilder builder = new StringBuilder();
        builder.append(element.getClassName());
        builder.append(".");
        builder.append(element.getMethodName());
        if (element.isNativeMethod()) {
            builder.append("(Native Method)");
        } else if (element.getFileName() != null && element.getFileName().length() > 0) {
            builder.append("(");
            builder.append(element.getFileName());
            if (element.getLineNumber() >= 0) {
                builder.append(":");
                builder.append(element.getLineNumber());
            }

            builder.append(")");
        } else {
            builder.append("(Unknown Source)");
        }

        return builder.toString();
    }

    /**
     * Creates, configures and starts the codec, then wraps it with the state's decoder factory in
     * an EventInterceptor. A RuntimeException or IOException from any step releases the codec if
     * it was created and rethrows the same exception. The labeled block sends runtime failures to
     * the release after the block, while I/O failures release inside it.
     */
    @Override
    public CodecSession configureCodec(FutureState state) throws IOException {
        MediaCodec codec = null;

        RuntimeException runtimeError;
        IOException ioError;
        runtimeFailure: {
            try {
                codec = createCodec(state);
                Trace.beginSection("configureCodec");
                Surface surface = (Surface) state.surface;
                int flags;
                // A nonzero flag is chosen only when there is no output surface, the config asks
                // for low latency and the device runs API 35 or later; every other case configures
                // with 0.
                if (surface == null && ((CodecConfig) state.config).lowLatency && Build.VERSION.SDK_INT >= 35) {
                    flags = 8;
                } else {
                    flags = 0;
                }

                codec.configure((MediaFormat) state.format, surface, (MediaCrypto) state.crypto, flags);
                Trace.endSection();
                Trace.beginSection("startCodec");
                codec.start();
                Trace.endSection();
                EventInterceptor adapter = new EventInterceptor(codec, (ImageDecoderFactory) state.decoderFactory);
                return adapter;
            } catch (RuntimeException e) {
                runtimeError = e;
                break runtimeFailure;
            } catch (IOException e) {
                ioError = e;
            }

            if (codec != null) {
                codec.release();
            }

            throw ioError;
        }

        if (codec != null) {
            codec.release();
        }

        throw runtimeError;
    }

    @Override
    public Encoder newUnsupported(int first, int second) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null for every type, so callers of this interface method must handle a missing
     * value.
     */
    @Override
    public StoragePermissions getClock() {
        return null;
    }

    @Override
    public void applyConfig(CryptoManager cryptoManager) {
        throw new UnsupportedOperationException();
    }

    /**
     * elapsedRealtime counts milliseconds since boot, including deep sleep, so it keeps advancing
     * when the wall clock is changed.
     */
    @Override
    public long currentElapsedMillis() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Any Throwable thrown here, including one from super.finalize, is rethrown through
     * sneakyThrow without being wrapped.
     */
    @Override
    public void finalize() {
        try {
            switch (this.type) {
                case 10:
                    try {
                        throw null;
                    } finally {
                        super.finalize();
                    }
                default:
                    super.finalize();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Maps type to a cookie attribute name: 14 gives "domain", 19 "discard", 20 "port", and
     * anything else, such as 8 or 21, gives "version".
     */
    @Override
    public String getCookieAttributeName() {
        String name;
        switch (this.type) {
            case 14:
                name = "domain";
                break;
            case 19:
                name = "discard";
                break;
            case 20:
                name = "port";
                break;
            default:
                name = "version";
        }

        return name;
    }

    /**
     * Prints "[LEVEL] message", for example "[WARNING] disk full" for Level.WARNING, then the
     * stack trace on the same stream; error must be non-null or printStackTrace throws.
     */
    @Override
    public void logError(Level level, String message, Throwable error) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append(level);
        builder.append("] ");
        builder.append(message);
        PrintStream out = System.out;
        out.println(builder.toString());
        error.printStackTrace(System.out);
    }

    @Override
    public void logFirebaseEvent(Bundle bundle) {
        // The bundle is ignored; the note is written only when the tag is loggable at debug level
        // (3).
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", (Throwable) null);
        }
    }

    @Override
    public void logMessage(Level level, String message) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append(level);
        builder.append("] ");
        builder.append(message);
        PrintStream out = System.out;
        out.println(builder.toString());
    }

    @Override
    public void logProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onResult(int resultCode, Object data) {
        String message;
        // Codes 1 to 8, 10 and 11 map to their result name, while 9 and any unknown code give an
        // empty message.
        switch (resultCode) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                message = "";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        }

        // Codes 6, 7 and 8 are logged as errors with data cast to Throwable, so data must then be
        // a Throwable or null; for example, code 7 logs "RESULT_IO_EXCEPTION" with that throwable.
        // Other codes log at debug level and ignore data.
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable) data);
        }
    }

    /**
     * Like newUnsupported and applyConfig, this fails with UnsupportedOperationException for every
     * type.
     */
    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void shutdown() {
        throw null;
    }

    @Override
    public String toString() {
        String text;
        // Only type 15, set by the String[] constructor, returns "best-match"; other types use
        // Object's default text.
        switch (this.type) {
            case 15:
                text = "best-match";
                break;
            default:
                text = super.toString();
        }

        return text;
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the erased cast lets the original
        // throwable, checked or not, propagate unwrapped; the declared return type exists only so
        // callers can write throw.
        throw (T) thrown;
    }
}
