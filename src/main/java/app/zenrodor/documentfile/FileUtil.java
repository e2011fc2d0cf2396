/*
 * Tells whether a Uri's scheme is file, ignoring letter case.
 */
package app.zenrodor.documentfile;

import android.net.Uri;

public class FileUtil {
    public static boolean isFileScheme(Uri uri) {
        return "file".equalsIgnoreCase(uri.getScheme());
    }
}
