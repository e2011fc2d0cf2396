/*
 * Stores a mutable copy of the bitmap handed to u in the shared memory cache held by Dispatcher,
 * under the key "bitmap_org".
 */
package app.zenrodor.settings;

import android.graphics.Bitmap;

import app.dispatch.Dispatcher;
import app.zenrodor.task.BitmapSizeOf;

public class BitmapCacheListener extends J6.d {

    @Override
    public final void u(Bitmap resource) {
        Dispatcher cache = Dispatcher.obtainMemoryCache();
        // Keep a mutable copy of the original bitmap
        Bitmap copy = resource.copy(resource.getConfig(), true);
        ((BitmapSizeOf) cache.payload).put("bitmap_org", copy);
    }
}
