/*
 * Static helpers used across the app: XML pull-parser tag and attribute checks, integer narrowing
 * that either saturates or goes through a precondition check, big-endian byte packing, MPEG audio
 * frame sizing from a 32-bit header using the bitrate and sampling-rate tables, Google Drive
 * load-error classification that logs, reports to Crashlytics and shows a toast, and access to the
 * rating preferences. Subclasses must supply produce(). The shown methods only read the tables and
 * keep no mutable state.
 */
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

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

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

public abstract class CommonUtils3 implements Producer {

    public static final String[] SECURITY_PROVIDERS = {"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};

    /**
     * Ordered as Layer I, Layer II, Layer III.
     */
    public static final String[] MPEG_AUDIO_MIME_TYPES = {"audio/mpeg-L1", "audio/mpeg-L2", "audio/mpeg"};

    /**
     * MPEG-1 rates, indexed by the header's 2-bit sampling-rate index; getMpegAudioFrameSize
     * derives the MPEG-2 and MPEG-2.5 rates by halving or quartering these values.
     */
    public static final int[] SAMPLING_RATE_V1 = {44100, 48000, 32000};

    /**
     * Bits per second, indexed by bitrate index minus 1, so header indices 1 to 14 map to slots 0
     * to 13.
     */
    public static final int[] BITRATE_V1_L1 = {32000, 64000, 96000, 128000, 160000, 192000, 224000, 256000,
            288000, 320000, 352000, 384000, 416000, 448000};

    public static final int[] BITRATE_V2_L1 = {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000,
            144000, 160000, 176000, 192000, 224000, 256000};

    public static final int[] BITRATE_V1_L2 = {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000,
            160000, 192000, 224000, 256000, 320000, 384000};

    public static final int[] BITRATE_V1_L3 = {32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000,
            128000, 160000, 192000, 224000, 256000, 320000};

    /**
     * Shared by Layers II and III for the MPEG-2 and MPEG-2.5 versions.
     */
    public static final int[] BITRATE_V2 = {8000, 16000, 24000, 32000, 40000, 48000, 56000, 64000, 80000,
            96000, 112000, 128000, 144000, 160000};

    /**
     * Returns the package that owns a library string resource, so the lookup can differ from the
     * app package. If the resource is absent, it falls back to the context's own package.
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

    public static boolean isStartTag(XmlPullParser xmlParser, String tag) throws XmlPullParserException {
        return xmlParser.getEventType() == XmlPullParser.START_TAG && xmlParser.getName().equals(tag);
    }

    public static boolean isEndTag(XmlPullParser xmlParser, String tag) throws XmlPullParserException {
        return xmlParser.getEventType() == XmlPullParser.END_TAG && xmlParser.getName().equals(tag);
    }

    /**
     * Scans linearly and returns the value of the first attribute whose name equals attrib exactly
     * (case-sensitive), or null when none matches.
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
     * The cast keeps the value only when it fits in an int. For example, 2147483648L becomes
     * -2147483648, so the flag passed to the check is false.
     */
    public static int checkedCastToInt(long value) {
        int result = (int) value;
        Preconditions.checkArgumentLong(value, "Out of range: %s", value == result);
        return result;
    }

    /**
     * The original exception's stack trace is copied onto a new IOException, so the Crashlytics
     * report shows where the failure happened under the short message. Any RuntimeException thrown
     * while recording is logged and swallowed, so reporting never breaks the caller.
     */
    public static void logDriveFailure(String operation, String errorCode, Exception e) {
        String msg = "Google Drive " + operation + " failed: " + errorCode;
        Log.w("DriveBackup", msg);
        try {
            IOException diagnostic = new IOException(msg);
            diagnostic.setStackTrace(e.getStackTrace());
            FirebaseCrashlytics.getInstance().recordException(diagnostic);
        } catch (RuntimeException e2) {
            Log.w("DriveBackup", "Could not record Drive diagnostic");
        }
    }

    /**
     * Walks at most 8 levels of the cause chain, and the first recognised type wins.
     * UserRecoverableAuthException extends GoogleAuthException, so it must be tested first. A
     * BackupException with status 0 is skipped and its cause is examined instead.
     */
    public static void showDriveLoadError(BaseActivity activity, Exception e) {
        Throwable cause = e;
        int depth = 0;
        String errorCode = "DRIVE_LOAD_FAILED";
        while (cause != null && depth < 8) {
            if (cause instanceof UserRecoverableAuthException) {
                errorCode = "AUTH_RECOVERY_REQUIRED";
                break;
            } else if (cause instanceof GoogleAuthException) {
                errorCode = "AUTH_FAILED";
                break;
            } else if (cause instanceof ApiException) {
                // For example, status 12501 yields "AUTH_12501", which the mapping below treats as
                // a reconnect case.
                errorCode = "AUTH_" + ((ApiException) cause).getStatusCode();
                break;
            } else if ((cause instanceof BackupException) && ((BackupException) cause).statusCode != 0) {
                errorCode = "HTTP_" + ((BackupException) cause).statusCode;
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

        // The top-level exception is logged, not the matched cause.
        logDriveFailure("load", errorCode, e);

        int messageRes;
        // NETWORK_* maps to the connection message; AUTH_* or HTTP_401 to reconnect; HTTP_403 to
        // access denied; HTTP_429 or any HTTP_5xx to service unavailable. Everything else, such as
        // DRIVE_LOAD_FAILED or HTTP_404, gets the generic load failure.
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

        // For example, the localized text followed by " (HTTP_403)".
        String userMessage = activity.getString(messageRes) + " (" + errorCode + ")";
        Toast.makeText(activity, userMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * This is the preference filename
     */
    private static final String PREF_FILE = "androidrate_pref_file";

    private static final String PREF_APP_LAUNCH_YEAR_TIMES = "androidrate_365_day_period_dialog_launch_times";

    public static SharedPreferences getRatePreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getRatePreferencesEditor(Context context) {
        return getRatePreferences(context).edit();
    }

    /**
     * f2 is the lower bound and f3 the upper, with the lower bound tested first. clampFloat(5, 1,
     * 3) gives 3, while a NaN input fails both comparisons and is returned unchanged.
     */
    public static float clampFloat(float f, float f2, float f3) {
        return f < f2 ? f2 : f > f3 ? f3 : f;
    }

    private static final int ZERO = 0;

    /**
     * Most significant byte first, so 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] toBytesBigEndian(int value)
    {
        return new byte[]{(byte)(value>>24),(byte)(value>>16),(byte)(value>>8),(byte)value};
    }

    /**
     * Saturates instead of wrapping: 3000000000L gives Integer.MAX_VALUE.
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
     * (value >> 8) == 0 holds only for 0 to 255, since negative values keep their sign bits when
     * shifted. For example, 200 passes and is returned as the byte -56.
     */
    public static byte toByteChecked(long value) {
        boolean z = (value >> 8) == 0;
        Preconditions.checkArgumentLong(value, "out of range: %s", z);
        return (byte) value;
    }

    /**
     * Reads the first four bytes as big-endian; any later bytes are ignored.
     */
    public static int readIntOrThrow(byte[] array) {
        boolean z = array.length >= 4;
        Preconditions.checkArgumentInts(array.length, 4, "array too small: %s < %s", z);
        return packBytesToInt(array[ZERO], array[1], array[2], array[3]);
    }

    /**
     * b2 to b4 are masked with 255 so that sign extension cannot set high bits; for instance, an
     * unmasked (byte) 0x80 shifted by 16 would fill the top byte. b needs no mask because shifting
     * by 24 pushes the extended bits out.
     */
    public static int packBytesToInt(byte b, byte b2, byte b3, byte b4) {
        return (((b << 24) | ((b2 & 255) << 16)) | ((b3 & 255) << 8)) | (b4 & 255);
    }

    public static int toIntSaturated(long value) {
        return (int) Math.max(-2147483648L, Math.min(2147483647L, value));
    }

    // Frame size in bytes of an MPEG audio frame header, or -1 when the header is invalid.
    public static int getMpegAudioFrameSize(int header) {
        // The top 11 bits (the frame sync) must all be set.
        if ((header & ~0x1fffff) != -2097152) {
            return -1;
        }
        // 3 is MPEG-1, 2 is MPEG-2, 0 is MPEG-2.5; 1 is reserved.
        int version = header >>> 19 & 3;
        if (version == 1) {
            return -1;
        }
        // 3 is Layer I, 2 is Layer II, 1 is Layer III; 0 is reserved.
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
            // For 128000 bps at 44100 Hz: 18432000 / 44100 = 417, plus padding.
            return bitrate * 144 / samplingRate + padding;
        }
        // For MPEG-2/2.5, Layer III (layer 1) uses 72 slots per bitrate unit. For 64000 bps at
        // 22050 Hz: 4608000 / 22050 = 208, plus padding.
        return (layer == 1 ? 72 : 144) * bitrate / samplingRate + padding;
    }

    public static final int DEFAULT_FLAGS = 0;

    public static final ParamSpec ADDITIONAL_VIDEO_CSI = new ParamSpec(
            "additional_video_csi",
            -1,
            1L,
            true);

    public static final ParamSpec[] ALL_PARAMS = { ADDITIONAL_VIDEO_CSI };

}
