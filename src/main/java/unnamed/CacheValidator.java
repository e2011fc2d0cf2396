/*
 * Decides whether an installation token must be fetched again by comparing its expiry, kept in
 * epoch seconds, with the current time.
 */
package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class CacheValidator {
    public static final Pattern FORMAT_PATTERN = Pattern.compile("");
    public static CacheValidator instance;
    public final SettingsUtil clock;

    public CacheValidator(SettingsUtil settingsUtil) {
        this.clock = settingsUtil;
    }

    /**
     * A null or empty token always needs refresh; e.g. createdAt 1000 and expiresIn 3600 give
     * 4600, so refresh is needed once now passes 1000.
     */
    public final boolean needsRefresh(InstallationResult installationResult) {
        if (!TextUtils.isEmpty(installationResult.token)) {
            long expiresAt = installationResult.expiresIn + installationResult.createdAt;
            // This only checks that clock is non-null; the time itself comes from
            // System.currentTimeMillis.
            this.clock.getClass();
            // Still valid for at least another hour.
            if (expiresAt >= System.currentTimeMillis() / 1000L + 3600L) {
                return false;
            }
        }
        return true;
    }
}
