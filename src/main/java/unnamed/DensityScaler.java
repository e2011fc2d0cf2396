/*
 * Smooth scroller whose per-pixel value is 100 divided by the screen dpi, for example 0.625 at 160
 * dpi.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DensityScaler extends BaseSmoothScroller {
    public DensityScaler(Context context) {
        super(context);
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 100.0f / displayMetrics.densityDpi;
    }
}
