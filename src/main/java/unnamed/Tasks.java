package unnamed;

import android.view.View;

/**
 * Static helpers for the pager and editor fragments.
 */
public final class Tasks {
    private Tasks() {
    }

    /**
     * True when the view is attached and shown, has a size, and is not fully transparent.
     */
    public static boolean isShown(View view) {
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getAlpha() > 0f;
    }
}
