/*
 * Abstract Service base that exposes DEFAULT_FLAGS, a constant set to 0 in a static initializer.
 */
package unnamed;

import android.app.Service;

public abstract class GalleryBaseService extends Service {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }
}
