package unnamed;

import android.net.Uri;

public final class UriUtils {
    private UriUtils() {
    }

    /**
     * Whether the uri names a local file ("file" scheme) rather than a provider document.
     */
    public static boolean isFileUri(Uri uri) {
        return "file".equals(uri.getScheme());
    }
}
