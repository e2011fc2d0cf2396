package unnamed;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Pads an edge-to-edge root view by the system bars: top and bottom always, and the sides only in
 * landscape, where the navigation bar can sit at a side.
 */
public final class InsetsApplyListener implements View.OnApplyWindowInsetsListener {
    public final Configuration configuration;
    public final ViewGroup rootView;

    public InsetsApplyListener(Configuration configuration, ViewGroup rootView) {
        this.configuration = configuration;
        this.rootView = rootView;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        rootView.setPadding(landscape ? insets.getSystemWindowInsetLeft() : 0,
                insets.getSystemWindowInsetTop(),
                landscape ? insets.getSystemWindowInsetRight() : 0,
                insets.getSystemWindowInsetBottom());
        return insets;
    }
}
