/*
 * Static wrappers over platform calls that exist on API 31 and later: three methods that request
 * package checksums, one that marks a job as expedited, and a check for the empty log session id.
 * Callers must check the SDK level before using them.
 */
package unnamed;

import android.app.job.JobInfo;
import android.content.pm.PackageManager;
import android.media.metrics.LogSessionId;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public abstract class PackageChecksumUtils {
    public static void requestPackageChecksums(PackageManager packageManager, String str, ArrayList arrayList, ChecksumCallback checksumCallback) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        // Passes false for includeSplits and 8 as the required checksum type mask; the list goes
        // in as the installer certificate list, and results arrive asynchronously on
        // checksumCallback.
        packageManager.requestChecksums(str, false, 8, arrayList, checksumCallback);
    }

    public static void requestPackageChecksumsFallback(PackageManager packageManager, String str, ArrayList arrayList, ChecksumCallback checksumCallback) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        packageManager.requestChecksums(str, false, 8, arrayList, checksumCallback);
    }

    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void requestPackageChecksumsSigned(PackageManager packageManager, String str, ArrayList arrayList, ChecksumCallback checksumCallback) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        packageManager.requestChecksums(str, false, 8, arrayList, checksumCallback);
    }

    public static boolean isLogSessionNone(LogSessionId logSessionId) {
        // Compares with equals against the platform's LOG_SESSION_ID_NONE constant.
        return logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE);
    }
}
