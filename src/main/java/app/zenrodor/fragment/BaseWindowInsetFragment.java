/*
 * Fragment whose window insets are applied by setWindowInsets in initView and again on every
 * configuration change.
 */
package app.zenrodor.fragment;

import android.content.res.Configuration;
import android.view.View;

public abstract class BaseWindowInsetFragment extends BaseFragment {
    @Override
    public void initView(View view) {
        setWindowInsets();
    }

    public abstract void setWindowInsets();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setWindowInsets();
    }
}
