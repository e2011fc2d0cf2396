/*
 * Callback for a URI picking flow: initialisation, cancellation, and a chosen URI.
 */
package unnamed;

import android.net.Uri;

public interface UriCallback {
    void onCancel();

    void onInit();

    void onUriSelected(Uri uri);
}
