/*
 * Runs the subclass hook onConfigChanged once when views are bound and again after each
 * configuration change, so setup that depends on configuration lives in one place.
 */
package app.zenrodor.settings;

import android.content.res.Configuration;
import android.view.View;

public abstract class ConfigAwareFragment extends LayoutFragment {

    @Override
    public void bindViews(View view) {
        onConfigChanged();
    }

    public abstract void onConfigChanged();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigChanged();
    }
}
