package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Abstract holder of static helpers; subclasses supply produce(). The instance methods wrap atomic
 * field updaters in StateUpdaters.
 */
public abstract class CommonUtils3 implements Producer {

    public static final String[] SECURITY_PROVIDERS = {"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};

    public static final String[] MPEG_AUDIO_MIME_TYPES = {"audio/mpeg-L1", "audio/mpeg-L2", "audio/mpeg"};

    /**
     * MPEG version 1 sampling rates, indexed by the header's 2-bit sampling rate field (0..2).
     * Index 3 is rejected before lookup. MPEG-2 halves these rates and MPEG-2.5 quarters them.
     */
    public static final int[] SAMPLING_RATE_V1 = {44100, 48000, 32000};

    /**
     * Each bitrate table has 14 entries for bitrate indices 1..14. getMpegAudioFrameSize subtracts
     * 1 from the index and rejects indices 0 and 15.
     */
    public static final int[] BITRATE_V1_L1 = {32000, 64000, 96000, 128000, 160000, 192000, 224000, 256000,
            288000, 320000, 352000, 384000, 416000, 448000};

    public static final int[] BITRATE_V2_L1 = {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000,
            144000, 160000, 176000, 192000, 224000, 256000};

    public static final int[] BITRATE_V1_L2 = {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000,
            160000, 192000, 224000, 256000, 320000, 384000};

    public static final int[] BITRATE_V1_L3 = {32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000,
            128000, 160000, 192000, 224000, 256000, 320000};

    public static final int[] BITRATE_V2 = {8000, 16000, 24000, 32000, 40000, 48000, 56000, 64000, 80000,
            96000, 112000, 128000, 144000, 160000};

    /**
     * Returns the package that owns a known library string resource, which can differ from the
     * app's package name. If that resource cannot be resolved, it falls back to getPackageName().
     */
    public static String getResourcePackageName2(Context ctx)
    {
        String res;
        try {
            res = ctx.getResources().getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            res = ctx.getPackageName();
        }

        return res;
    }

    public abstract Object produce ();

    /**
     * Parses a comma-separated list such as "320x50, BANNER" or "FULL_WIDTH x AUTO_HEIGHT".
     * FULL_WIDTH maps to -1 and AUTO_HEIGHT to -2. One bad entry makes the whole result null; a
     * partial array is never returned.
     */
    public static AdSize[] parseAdSizes(String adSize) {
        String[] adSizeStrings = adSize.split("\\s*,\\s*");
        AdSize[] sizes = new AdSize[adSizeStrings.length];
        for (int i = 0; i < adSizeStrings.length; i++) {
            String adSizeString = adSizeStrings[i].trim();
            AdSize size;
            if (adSizeString.matches("^(\\d+|FULL_WIDTH)\\s*[xX]\\s*(\\d+|AUTO_HEIGHT)$")) {
                // Neither keyword contains an x, so after the regex match this split yields
                // exactly two parts.
                String[] dimensions = adSizeString.split("[xX]");
                dimensions[0] = dimensions[0].trim();
                dimensions[1] = dimensions[1].trim();

                int width;
                int height;
                try {
                    width = "FULL_WIDTH".equals(dimensions[0]) ? -1 : Integer.parseInt(dimensions[0]);
                    height = "AUTO_HEIGHT".equals(dimensions[1]) ? -2 : Integer.parseInt(dimensions[1]);
                } catch (NumberFormatException e) {
                    Logger2.log("Could not parse XML attribute \"adSize\": " + adSizeString);
                    return null;
                }

                size = new AdSize(width, height);
            } else if ("BANNER".equals(adSizeString)) {
                size = AdSize.BANNER;
            } else if ("LARGE_BANNER".equals(adSizeString)) {
                size = AdSize.LARGE_BANNER;
            } else if ("FULL_BANNER".equals(adSizeString)) {
                size = AdSize.FULL_BANNER;
            } else if ("LEADERBOARD".equals(adSizeString)) {
                size = AdSize.LEADERBOARD;
            } else if ("MEDIUM_RECTANGLE".equals(adSizeString)) {
                size = AdSize.MEDIUM_RECTANGLE;
            } else if ("SMART_BANNER".equals(adSizeString)) {
                size = AdSize.SMART_BANNER;
            } else if ("WIDE_SKYSCRAPER".equals(adSizeString)) {
                size = AdSize.WIDE_SKYSCRAPER;
            } else if ("FLUID".equals(adSizeString)) {
                size = AdSize.FLUID;
            } else if ("ICON".equals(adSizeString)) {
                size = AdSize.ICON;
            } else {
                Logger2.log("Could not parse XML attribute \"adSize\": " + adSizeString);
                return null;
            }

            sizes[i] = size;
        }

        // Reached when split drops every part, e.g. for ",". An empty string instead yields one
        // empty part, which fails the matching above.
        if (sizes.length == 0) {
            Logger2.log("Could not parse XML attribute \"adSize\": " + adSize);
            return null;
        }

        return sizes;
    }

    /**
     * The event type is tested first, so getName() is only consulted on a start tag.
     */
    public static boolean isStartTag(XmlPullParser xmlParser, String tag) throws XmlPullParserException {
        return xmlParser.getEventType() == XmlPullParser.START_TAG && xmlParser.getName().equals(tag);
    }

    public static boolean isEndTag(XmlPullParser xmlParser, String tag) throws XmlPullParserException {
        return xmlParser.getEventType() == XmlPullParser.END_TAG && xmlParser.getName().equals(tag);
    }

    /**
     * Returns the value of the first attribute with this exact name, ignoring namespace, or null
     * if there is none.
     */
    public static String findAttributeValue(XmlPullParser xmlParser, String attrib) {
        for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
            if (xmlParser.getAttributeName(i).equals(attrib)) {
                return xmlParser.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * The narrowing cast must round-trip. For example, 2147483648L casts to -2147483648 and fails
     * the check.
     */
    public static int checkedCastToInt(long value) {
        int result = (int) value;
        Preconditions.checkArgumentLong(value, "Out of range: %s", value == result);
        return result;
    }

    /**
     * Same rule as checkedCastToInt, enforced through ArgumentChecks.
     */
    public static int toIntExact(long value) {
        int result = (int) value;
        ArgumentChecks.checkArgumentLong(value, "Out of range: %s", result == value);
        return result;
    }

    /**
     * Records a new IOException whose message carries the error code but whose stack trace is the
     * original exception's. A RuntimeException raised while recording is logged here and not
     * passed to the caller.
     */
    public static void logDriveFailure(String operation, String errorCode, Exception e) {
        String msg = "Google Drive " + operation + " failed: " + errorCode;
        Log.w("DriveBackup", msg);
        try {
            IOException diagnostic = new IOException(msg);
            diagnostic.setStackTrace(e.getStackTrace());
            CrashReporterCore core = CrashReporter.getInstance().core;
            Map customKeys = Collections.EMPTY_MAP;
            ((TaskWorker) core.workers.common).submit(new RecordExceptionTask(core, diagnostic));
        } catch (RuntimeException e2) {
            Log.w("DriveBackup", "Could not record Drive diagnostic");
        }
    }

    /**
     * Walks at most 8 levels of the cause chain. The first recognised type sets the code, so an
     * outer match wins over a deeper one. The depth cap also ends cyclic chains. If nothing
     * matches, the code stays DRIVE_LOAD_FAILED.
     */
    public static void showDriveLoadError(BaseActivity activity, Exception e) {
        Throwable cause = e;
        int depth = 0;
        String errorCode = "DRIVE_LOAD_FAILED";
        while (cause != null && depth < 8) {
            if (cause instanceof UserRecoverableAuthException) {
                errorCode = "AUTH_RECOVERY_REQUIRED";
                break;
            } else if (cause instanceof AuthException) {
                errorCode = "AUTH_FAILED";
                break;
            } else if (cause instanceof AuthError) {
                errorCode = "AUTH_" + ((AuthError) cause).status.code;
                break;
            } else if ((cause instanceof BackupException) && ((BackupException) cause).statusCode != 0) {
                // For example, status 404 gives "HTTP_404", which the prefix checks below compare
                // against.
                errorCode = StringConcat.withPrefix(((BackupException) cause).statusCode, "HTTP_");
                break;
            } else if (cause instanceof SocketTimeoutException) {
                errorCode = "NETWORK_TIMEOUT";
                break;
            } else if (cause instanceof UnknownHostException
                    || cause instanceof SocketException
                    || cause instanceof SSLException) {
                errorCode = "NETWORK_CONNECTION";
                break;
            }
            depth++;
            cause = cause.getCause();
        }

        logDriveFailure("load", errorCode, e);

        int messageRes;
        // The code's prefix picks the message. NETWORK_*, AUTH_* and HTTP_401 ask to reconnect;
        // HTTP_403 means access denied; HTTP_429 and any HTTP_5xx mean the service is unavailable.
        if (errorCode.startsWith("NETWORK")) {
            messageRes = R.string.google_drive_backup_connection_failed;
        } else if (errorCode.startsWith("AUTH")
                || "HTTP_401".equals(errorCode)) {
            messageRes = R.string.google_drive_backup_reconnect_required;
        } else if ("HTTP_403".equals(errorCode)) {
            messageRes = R.string.google_drive_backup_access_denied;
        } else if ("HTTP_429".equals(errorCode)
                || errorCode.startsWith("HTTP_5")) {
            messageRes = R.string.google_drive_backup_service_unavailable;
        } else {
            messageRes = R.string.google_drive_backup_load_failed;
        }

        // The code is appended for display, e.g. "<message> (NETWORK_TIMEOUT)".
        String userMessage = activity.getString(messageRes) + " (" + errorCode + ")";
        Toast.makeText(activity, userMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * This is the preference filename
     */
    private static final String PREF_FILE = "androidrate_pref_file";

    /**
     * Holds colon-delimited entries of the form "<year>y<phase>-<count>", as matched by the
     * patterns in updateLaunchTimes.
     */
    private static final String PREF_APP_LAUNCH_YEAR_TIMES = "androidrate_365_day_period_dialog_launch_times";

    public static SharedPreferences getRatePreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getRatePreferencesEditor(Context context) {
        return getRatePreferences(context).edit();
    }

    /**
     * Entries are matched together with their surrounding colons, so the stored string needs a
     * leading and trailing ':' for its first and last entries to match. If no entry exists for the
     * current phase, none is added.
     */
    public static void updateLaunchTimes(Activity activity, String launchTimesStr, byte launchPhase, short year, short launchTimes) {
        // drop the entries of the earlier phases of this year
        if (launchPhase > 1) {
            // Drops phases 0 through launchPhase-2. Phase launchPhase-1 is kept.
            for (byte l = 0; l < (launchPhase - 1); l++) {
                String s = StringConcat.joinParts(":", year, "y", l, "-[0-9][0-9]*:");
                launchTimesStr = launchTimesStr.replaceAll(s, ":");
            }
        }

        // replace the count of the current phase
        String s = StringConcat.joinParts(":", year, "y", launchPhase, "-[0-9][0-9]*:");
        StringBuilder sb = StringBuilders.builderOf(":", year, "y", launchPhase, "-");
        sb.append(launchTimes);
        sb.append(":");
        launchTimesStr = launchTimesStr.replaceAll(s, sb.toString());
        // store the data
        SharedPreferences pref = getRatePreferences(activity);
        pref.edit().putString(PREF_APP_LAUNCH_YEAR_TIMES, launchTimesStr).apply();
    }

    /**
     * Returns f2 when f < f2 and f3 when f > f3. NaN fails both comparisons and is returned
     * unchanged.
     */
    public static float clampFloat(float f, float f2, float f3) {
        return f < f2 ? f2 : f > f3 ? f3 : f;
    }

    private static final int ZERO = 0;

    public static Drawable getDrawable(Context context, int id) {
        return ResourceRegistry.getInstance().getDrawable(context, id);
    }

    public static byte[] toBytesBigEndian(int value)
    {
        // For example, 0x01020304 becomes {1, 2, 3, 4}.
        return new byte[]{(byte)(value>>24),(byte)(value>>16),(byte)(value>>8),(byte)value};
    }

    /**
     * Only the first byte keeps its sign when shifted; the others are masked with 255 so sign
     * extension cannot fill the high bits. For example, {0xFF, 0, 0, 1} gives 0xFF000001. Bytes
     * past the fourth are ignored. Shorter arrays are logged and yield 0.
     */
    public static int readBigEndianInt(byte[] array) {
        int length = array.length;
        if (length >= 4) {
            return (((array[ZERO] << 24) | ((array[1] & 255) << 16)) | ((array[2] & 255) << 8)) | (array[3] & 255);
        }
        Logger2.log(MessageFormatter.format("array too small: %s < %s", length, 4));
        return 0;
    }

    public static final DefaultConfig DEFAULT_CONFIG = new DefaultConfig((byte) 17);

    /**
     * For example, 3000000000L gives Integer.MAX_VALUE.
     */
    public static int clampToInt(long value) {
        if (value > 2147483647L) {
            return Integer.MAX_VALUE;
        }
        if (value < -2147483648L) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    public static int clampInt(int i, int i2, int i3) {
        return i < i2 ? i2 : i > i3 ? i3 : i;
    }

    /**
     * An IntArrayView is copied directly from its [from, to) range. Any other collection must hold
     * Numbers. A null element throws NullPointerException. Each element is narrowed by intValue(),
     * so a Long of 4294967296 becomes 0.
     */
    public static int[] toIntArray(AbstractCollection abstractCollection) {
        if (abstractCollection instanceof IntArrayView) {
            IntArrayView intArrayView = (IntArrayView) abstractCollection;
            return Arrays.copyOfRange(intArrayView.values, intArrayView.from, intArrayView.to);
        }
        Object[] a = abstractCollection.toArray();
        int[] iArr = new int[a.length];
        for (int i = ZERO; i < iArr.length; i++) {
            iArr[i] = ((Number) a[i]).intValue();
        }
        return iArr;
    }

    /**
     * Same rule as toIntArray, with IntRange as the directly copied type.
     */
    public static int[] collectionToIntArray(Collection collection) {
        if (collection instanceof IntRange) {
            IntRange intRange = (IntRange) collection;
            return Arrays.copyOfRange(intRange.values, intRange.from, intRange.to);
        }
        Object[] a = collection.toArray();
        int[] iArr = new int[a.length];
        for (int i = ZERO; i < iArr.length; i++) {
            iArr[i] = ((Number) a[i]).intValue();
        }
        return iArr;
    }

    /**
     * Empty input returns the shared empty list. Otherwise the list is an IntRange spanning
     * indices 0 to length.
     */
    public static List intListOf(int... iArr) {
        return iArr.length == 0 ? Collections.EMPTY_LIST : new IntRange(ZERO, iArr.length, iArr);
    }

    public static List asIntList(int... iArr) {
        int length = iArr.length;
        return length == 0 ? Collections.EMPTY_LIST : new IntArrayView(ZERO, length, iArr);
    }

    // Parses a decimal int without throwing; null when the text is no valid int.
    public static Integer tryParseInt(String string) {
        // Throws NullPointerException for null input.
        string.getClass();
        Long result = null;
        if (!string.isEmpty()) {
            boolean negative = string.charAt(0) == '-';
            int index = negative ? 1 : 0;
            // A lone "-" yields null.
            if (index != string.length()) {
                char c = string.charAt(index++);
                // Characters at or above U+0080 count as non-digits. Others are looked up in the
                // table, and only values 0..9 are accepted.
                int digit = c < '\u0080' ? CharDigits.digits[c] : -1;
                if (digit >= 0 && digit < 10) {
                    // accumulated negatively so that Long.MIN_VALUE fits
                    long accum = -digit;
                    boolean failed = false;
                    while (index < string.length()) {
                        c = string.charAt(index++);
                        digit = c < '\u0080' ? CharDigits.digits[c] : -1;
                        // The bound is Long.MIN_VALUE / 10; any accumulator below it would
                        // overflow when multiplied by 10.
                        if (digit < 0 || digit >= 10 || accum < -922337203685477580L) {
                            failed = true;
                            break;
                        }
                        accum *= 10L;
                        // Checks that subtracting the digit stays within the long range.
                        if (accum < Long.MIN_VALUE + digit) {
                            failed = true;
                            break;
                        }
                        accum -= digit;
                    }
                    if (!failed) {
                        if (negative) {
                            result = accum;
                        } else if (accum != Long.MIN_VALUE) {
                            result = -accum;
                        }
                    }
                }
            }
        }
        // Values outside the int range become null, e.g. "2147483648".
        if (result != null && result.longValue() == result.intValue()) {
            return result.intValue();
        }
        return null;
    }

    // Parses a decimal int without throwing; null when the text is no valid int.
    public static Integer parseIntOrNull(String string) {
        string.getClass();
        Long result = null;
        if (!string.isEmpty()) {
            int index = string.charAt(0) == '-' ? 1 : 0;
            boolean negative = index != 0;
            if (index != string.length()) {
                char c = string.charAt(index++);
                int digit = c < '\u0080' ? CharDigitValues.digits[c] : -1;
                if (digit >= 0 && digit < 10) {
                    // accumulated negatively so that Long.MIN_VALUE fits
                    long accum = -digit;
                    boolean failed = false;
                    while (index < string.length()) {
                        c = string.charAt(index++);
                        digit = c < '\u0080' ? CharDigitValues.digits[c] : -1;
                        if (digit < 0 || digit >= 10 || accum < -922337203685477580L) {
                            failed = true;
                            break;
                        }
                        accum *= 10L;
                        if (accum < Long.MIN_VALUE + digit) {
                            failed = true;
                            break;
                        }
                        accum -= digit;
                    }
                    if (!failed) {
                        if (negative) {
                            result = accum;
                        } else if (accum != Long.MIN_VALUE) {
                            result = -accum;
                        }
                    }
                }
            }
        }
        if (result != null && result.longValue() == result.intValue()) {
            return result.intValue();
        }
        return null;
    }

    public static byte toByteChecked(long value) {
        // Only 0..255 pass, because the shift rejects negatives and anything above 255. For
        // example, 200 passes and is returned as (byte) -56.
        boolean z = (value >> 8) == 0;
        Preconditions.checkArgumentLong(value, "out of range: %s", z);
        return (byte) value;
    }

    public static int readIntOrThrow(byte[] array) {
        boolean z = array.length >= 4;
        Preconditions.checkArgumentInts(array.length, 4, "array too small: %s < %s", z);
        return packBytesToInt(array[ZERO], array[1], array[2], array[3]);
    }

    /**
     * For example, (0x12, 0x34, 0x56, 0x78) gives 0x12345678. Only b keeps its sign.
     */
    public static int packBytesToInt(byte b, byte b2, byte b3, byte b4) {
        return (((b << 24) | ((b2 & 255) << 16)) | ((b3 & 255) << 8)) | (b4 & 255);
    }

    public static int toIntSaturated(long value) {
        return (int) Math.max(-2147483648L, Math.min(2147483647L, value));
    }

    /**
     * Fusible streams are fused rather than wrapped; both paths use DROP_OLDEST.
     */
    public static final ValueStream conflate(ValueStream stream) {
        boolean fusible = stream instanceof FusibleStream;
        OverflowPolicy policy = OverflowPolicy.DROP_OLDEST;
        if (fusible) {
            return StreamFusion.fuse((FusibleStream) stream, null, 0, policy, 1);
        }
        return new BufferedStream(stream, EmptyContext.INSTANCE, 0, policy, (byte) 1);
    }

    // Frame size in bytes of an MPEG audio frame header, or -1 when the header is invalid.
    public static int getMpegAudioFrameSize(int header) {
        // The top 11 bits (the frame sync) must all be set. -2097152 is 0xFFE00000.
        if ((header & ~0x1fffff) != -2097152) {
            return -1;
        }
        // Version field: 3 = MPEG-1, 2 = MPEG-2, 0 = MPEG-2.5, 1 is reserved.
        int version = header >>> 19 & 3;
        if (version == 1) {
            return -1;
        }
        // Layer field is inverted: 3 = Layer I, 2 = Layer II, 1 = Layer III, 0 is reserved.
        int layer = header >>> 17 & 3;
        if (layer == 0) {
            return -1;
        }
        int bitrateIndex = header >>> 12 & 0xf;
        if (bitrateIndex == 0 || bitrateIndex == 15) {
            return -1;
        }
        int samplingRateIndex = header >>> 10 & 3;
        if (samplingRateIndex == 3) {
            return -1;
        }
        int bitrateOffset = bitrateIndex - 1;
        int samplingRate = SAMPLING_RATE_V1[samplingRateIndex];
        if (version == 2) {
            // For example, sampling index 0 gives 22050 Hz for MPEG-2 and 11025 Hz for MPEG-2.5.
            samplingRate /= 2;
        } else if (version == 0) {
            samplingRate /= 4;
        }
        int padding = header >>> 9 & 1;
        if (layer == 3) {
            return (version == 3 ? BITRATE_V1_L1[bitrateOffset] : BITRATE_V2_L1[bitrateOffset]) * 12 / samplingRate + padding << 2;
        }
        int bitrate;
        if (version == 3) {
            if (layer == 2) {
                bitrate = BITRATE_V1_L2[bitrateOffset];
            } else {
                bitrate = BITRATE_V1_L3[bitrateOffset];
            }
        } else {
            bitrate = BITRATE_V2[bitrateOffset];
        }
        if (version == 3) {
            // For example, MPEG-1 Layer III at 128000 bit/s and 44100 Hz gives 128000*144/44100 =
            // 417, plus padding 1 = 418 bytes.
            return bitrate * 144 / samplingRate + padding;
        }
        // For MPEG-2 and 2.5, Layer III (layer == 1) uses 72 and Layer II uses 144.
        return (layer == 1 ? 72 : 144) * bitrate / samplingRate + padding;
    }

    public static String numberWithPrefix(int number, String prefix) {
        return StringConcat.withPrefix(number, prefix);
    }

    public PrimaryState swapFirstState(StateOwner stateOwner) {
        // Atomically takes the current state and leaves DEFAULT in its place.
        return (PrimaryState) StateUpdaters.primaryUpdater.getAndSet(stateOwner, PrimaryState.DEFAULT);
    }

    public NodeState swapSecondState(StateOwner stateOwner) {
        // Atomically takes the current node and leaves EMPTY in its place.
        return (NodeState) StateUpdaters.nodeUpdater.getAndSet(stateOwner, NodeState.EMPTY);
    }

    public void setNextLazy(NodeState nodeState, NodeState nodeState2) {
        // lazySet only orders this write after earlier writes. Other threads may observe it later
        // than they would a volatile set.
        StateUpdaters.nextUpdater.lazySet(nodeState, nodeState2);
    }

    public void setThreadLazy(NodeState nodeState, Thread thread) {
        StateUpdaters.threadUpdater.lazySet(nodeState, thread);
    }

    public boolean casState(StateOwner stateOwner, PrimaryState expected, PrimaryState update) {
        return AtomicsKt.compareAndSet(StateUpdaters.primaryUpdater, stateOwner, expected, update);
    }

    public boolean casValue(StateHolder stateHolder, Object obj, Object obj2) {
        return AtomicsKt.compareAndSet(StateUpdaters.valueUpdater, stateHolder, obj, obj2);
    }

    public boolean casNode(StateHolder stateHolder, NodeState nodeState, NodeState nodeState2) {
        return AtomicsKt.compareAndSet(StateUpdaters.nodeUpdater, stateHolder, nodeState, nodeState2);
    }

    /**
     * Ignores key and value and returns this unchanged.
     */
    public CommonUtils3 configure(String key, ConfigValue value) {
        return this;
    }

    public static final int DEFAULT_FLAGS = 0;

    public static final ParamSpec ADDITIONAL_VIDEO_CSI = new ParamSpec(
            "additional_video_csi",
            -1,
            1L,
            true);

    public static final ParamSpec[] ALL_PARAMS = { ADDITIONAL_VIDEO_CSI };

    /**
     * Throws NullPointerException for a null graph, root or root adjacency list. The root is
     * included only if it is reached again through its neighbours. visited keeps first-visit
     * order.
     */
    public static List collectReachable(Graph graph, String root) {
        graph.getClass();
        root.getClass();
        Set visited = new LinkedHashSet();
        List list = graph.getAdjacent(root);
        list.getClass();
        ArrayList queue = new ArrayList(list);
        while (!queue.isEmpty()) {
            String current = (String) CollectionsKt.pop(queue);
            visited.add(current);
            queue.addAll(graph.getAdjacent(current));
        }
        return SetsKt.toList(visited);
    }
}
