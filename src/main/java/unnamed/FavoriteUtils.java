package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Announces changes of albums, media and favorites to the open screens.
 */
public final class FavoriteUtils {
    /** Main-thread handler; MediaStore changes are observed on it. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
