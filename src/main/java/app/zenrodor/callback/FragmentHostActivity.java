/*
 * Base for screens that show a single fragment. Subclasses supply it through createFragment, and
 * once views are bound it is placed in the content container.
 */
package app.zenrodor.callback;

import android.app.Fragment;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

public abstract class FragmentHostActivity extends BaseActivity {
    @Override
    public int getContentLayout() {
        return R.layout.activity_fragment;
    }

    @Override
    public final void onBeforeResume() {
    }

    @Override
    public final boolean hasStatusBarSpace() {
        return false;
    }

    @Override
    public final boolean isAboutScreen() {
        return true;
    }

    @Override
    public void onAfterViewsBound() {
        // Uses replace rather than add, so a repeated call leaves one fragment in the container.
        getFragmentManager().beginTransaction().replace(R.id.contentFragment, createFragment()).commit();
    }

    public abstract Fragment createFragment();
}
