package unnamed;

import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import java.util.WeakHashMap;

/**
 * View helpers for API levels the support library does not cover.
 */
public final class ViewCompatHelper {
    /**
     * Animators kept per view while a posted animation step runs; weak keys, so views are not held.
     */
    public static final WeakHashMap viewPropertyAnimators = new WeakHashMap();

    /** Drops a matrix a transition left on the view (API 29+). */
    @RequiresApi(Build.VERSION_CODES.Q)
    public static void clearAnimationMatrix(View view) {
        view.setAnimationMatrix(null);
    }
}
