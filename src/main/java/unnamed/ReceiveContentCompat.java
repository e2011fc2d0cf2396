/*
 * Bridges wrapper content objects to the platform View receive-content calls.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.View;

import java.util.Objects;

public abstract class ReceiveContentCompat {

    public static String[] getMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }

    public static ContentInfoWrapper receiveContent(View view, ContentInfoWrapper payload) {
        ContentInfo e = payload.impl.toContentInfo();
        Objects.requireNonNull(e);
        // The platform returns the part it did not consume: null when everything was consumed, and
        // the same object when nothing was.
        ContentInfo performReceiveContent = view.performReceiveContent(e);
        if (performReceiveContent == null) {
            return null;
        }
        if (performReceiveContent == e) {
            // Reusing the caller's wrapper avoids allocating a new one when the view consumed
            // nothing.
            return payload;
        }
        return new ContentInfoWrapper(new PlatformContentInfo(performReceiveContent));
    }
}
