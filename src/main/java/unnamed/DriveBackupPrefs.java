package unnamed;

import android.text.TextUtils;

/**
 * Where the Drive v3 REST calls go. The base URL is read from the system property
 * "drive.base.url", so runs and tests can point the backup at a server on this machine; without
 * it the calls go to Google's API host.
 */
public final class DriveBackupPrefs {
    public static final String BASE_URL_PROPERTY = "drive.base.url";
    public static final String DEFAULT_BASE_URL = "https://www.googleapis.com";

    private DriveBackupPrefs() {
    }

    /** The base URL without a trailing slash. */
    public static String baseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_BASE_URL;
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** The URL of an API path such as "/drive/v3/files". */
    public static String url(String path) {
        return baseUrl() + path;
    }
}
