/*
 * Shared base for the edit screens. It forces an immersive full-screen system UI, reports no
 * status bar space, and wires a window-insets listener on rootView both at creation and on every
 * configuration change. Subclasses call restoreFragmentState to drop fragments that the fragment
 * manager recreated from saved state before they add their own panels.
 */
package app.zenrodor.edit.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.ss.bottomnavigation.BottomNavigation;

import java.util.List;

import unnamed.InsetsApplyListener;

public abstract class BaseEditActivity extends BaseActivity {
    @BindView(R.id.bottom_navigation)
    BottomNavigation mBottomNavigationView;

    /**
     * The configuration argument is not used. The same flag set is applied on every call, so the
     * layout always draws behind the system bars.
     */
    @Override
    public final void updateSystemUi(final Configuration configuration) {
        // LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION | LAYOUT_FULLSCREEN | IMMERSIVE
        getWindow().getDecorView().setSystemUiVisibility(3840);
    }

    @Override
    public final boolean hasStatusBarSpace() { return false; }

    // Puts every fragment left over from the saved state into one transaction
    // and executes it immediately.
    public final void restoreFragmentState(final Bundle savedInstanceState) {
        // A fresh launch (null bundle) or a manager holding no fragments leaves nothing to undo.
        // Otherwise every fragment the manager currently holds is removed in one synchronous
        // commit.
        if (savedInstanceState == null || getSupportFragmentManager().getFragments().isEmpty()) {
            return;
        }
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (final Fragment fragment : fragments) {
            fragmentTransaction.remove(fragment);
        }
        // commitNowAllowingStateLoss refuses a transaction already marked for the back stack.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each change installs a new InsetsApplyListener built from the new configuration,
        // replacing the previous one. requestApplyInsets makes the view dispatch insets again so
        // the listener takes effect at once. A layout without rootView leaves insets alone.
        final ViewGroup rootView = findViewById(R.id.rootView);
        if (rootView == null) {
            return;
        }
        rootView.setOnApplyWindowInsetsListener(new InsetsApplyListener(newConfig, rootView));
        rootView.requestApplyInsets();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same wiring as onConfigurationChanged, but the first pass uses the current resource
        // configuration.
        final Configuration configuration = getResources().getConfiguration();
        final ViewGroup rootView = findViewById(R.id.rootView);
        if (rootView == null) {
            return;
        }
        rootView.setOnApplyWindowInsetsListener(new InsetsApplyListener(configuration, rootView));
        rootView.requestApplyInsets();
    }
}
