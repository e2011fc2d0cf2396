/*
 * Applies the system window insets to a container once, as padding, then removes itself and
 * returns the insets consumed.
 */
package app.zenrodor.callback;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

public final class WindowInsetsPadding implements View.OnApplyWindowInsetsListener {
    public final Configuration configuration;
    public final ViewGroup container;

    public WindowInsetsPadding(Configuration configuration, ViewGroup container) {
        this.configuration = configuration;
        this.container = container;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // Orientation 1 is portrait, which pads only the bottom. Otherwise top, right and bottom
        // are padded and left stays zero.
        if (this.configuration.orientation == 1) {
            this.container.setPadding(0, 0, 0, windowInsets.getSystemWindowInsetBottom());
        } else {
            this.container.setPadding(0, windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        }
        // With the listener removed, later inset changes no longer update the padding.
        this.container.setOnApplyWindowInsetsListener(null);
        return windowInsets.consumeSystemWindowInsets();
    }
}
