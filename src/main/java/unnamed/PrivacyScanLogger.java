/*
 * Reports file-related problems to Firebase Crashlytics without the raw path. logFileIssue
 * resolves a File to its absolute path and passes it to logIssue. logIssue replaces the path with
 * a short SHA-256 prefix and sends a log line, plus the exception when there is one. Each
 * combination of bucket, path hash and exception class is sent at most once while the static set
 * holds its key.
 */
package unnamed;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PrivacyScanLogger {
    public static final Set reportedKeys = Collections.newSetFromMap(new ConcurrentHashMap());

    public static void logFileIssue(String bucket, File file, Exception error) {
        String path;
        // A null file and a failure to resolve the path both end as a null path, which hash maps
        // to "empty".
        if (file == null) {
            path = null;
        } else {
            try {
                path = file.getAbsolutePath();
            } catch (RuntimeException ignored) {
                path = null;
            }
        }
        logIssue(bucket, path, error);
    }

    public static void logIssue(String bucket, String file, Exception error) {
        String pathHash = hash(file);
        // Bucket "read", no path and an IOException give the key "read:empty:java.io.IOException";
        // a null error leaves the key ending in ":".
        String key = bucket + ":" + pathHash + ":" + (error == null ? "" : error.getClass().getName());

        // Each bucket/path/exception combination is reported only once.
        if (reportedKeys.add(key)) {
            String message = "PrivacyScan " + bucket + " path_hash=" + pathHash;
            if (error != null) {
                message = StringUtils.concatBuilder(message, " exception=").append(error.getClass().getSimpleName()).toString();
                if (!TextUtils.isEmpty(error.getMessage())) {
                    message = StringUtils.concatBuilder(message, " message=").append(error.getMessage()).toString();
                }
            }

            // Crashlytics failures are swallowed, but the key stays in the set, so that issue is
            // not retried.
            try {
                // The crash reporter stamps each log line with its time itself.
                FirebaseCrashlytics container = FirebaseCrashlytics.getInstance();
                container.log(message);
                if (error != null) {
                    container.recordException(error);
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    // First 12 hex characters of the SHA-256 of the path, "empty" for no path.
    private static String hash(String file) {
        if (TextUtils.isEmpty(file)) {
            return "empty";
        }

        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(file.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            int length = bytes.length;
            // Each byte adds two hex digits, so the loop returns after six bytes with exactly 12
            // characters.
            for (int i = 0; i < length; i++) {
                out.append(String.format("%02x", bytes[i]));
                if (out.length() >= 12) {
                    return out.substring(0, 12);
                }
            }
            return out.toString();
        } catch (Exception ignored) {
            // If SHA-256 is unavailable, the hex form of String.hashCode is used instead.
            return Integer.toHexString(file.hashCode());
        }
    }
}
