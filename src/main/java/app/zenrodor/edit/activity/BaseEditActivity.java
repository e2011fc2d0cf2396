package app.zenrodor.edit.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import butterknife.BindView;

import com.ss.bottomnavigation.BottomNavigation;

import java.util.List;

import unnamed.FragmentBase;
import unnamed.FragmentStackManager;
import unnamed.FragmentTransactionRecord;
import unnamed.InsetsApplyListener;
import unnamed.Logger2;

/**
 * Base for the edit screens. Content is drawn edge to edge with no status bar space, and the root
 * view recomputes its insets from the current configuration.
 */
public abstract class BaseEditActivity extends BaseActivity {
    @BindView(R.id.bottom_navigation)
    BottomNavigation mBottomNavigationView;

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
        // Nothing is restored on a fresh start or when the store holds no fragments.
        if (savedInstanceState == null || getFragmentStackManager().fragmentStore.getFragments().isEmpty()) {
            return;
        }
        final FragmentStackManager fm = getFragmentStackManager();
        final FragmentTransactionRecord fragmentTransaction = new FragmentTransactionRecord(fm);
        final List<FragmentBase> fragments =
                (List<FragmentBase>) getFragmentStackManager().fragmentStore.getFragments();
        for (final FragmentBase fragment : fragments) {
            fragmentTransaction.enqueue(fragment);
        }
        // A record already marked for the back stack is not executed here; the case is reported
        // through Logger2 instead.
        if (!fragmentTransaction.addingToBackStack) {
            fragmentTransaction.manager.executeTransaction(fragmentTransaction, true);
        } else {
            Logger2.fail("This transaction is already being added to the back stack");
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final ViewGroup rootView = findViewById(R.id.rootView);
        if (rootView == null) {
            return;
        }
        // A new listener is built each time so insets follow the new configuration.
        // requestApplyInsets makes it run now rather than at the next inset change.
        rootView.setOnApplyWindowInsetsListener(new InsetsApplyListener(newConfig, rootView));
        rootView.requestApplyInsets();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Configuration configuration = getResources().getConfiguration();
        final ViewGroup rootView = findViewById(R.id.rootView);
        // Without a rootView in the layout, no inset handling is installed.
        if (rootView == null) {
            return;
        }
        rootView.setOnApplyWindowInsetsListener(new InsetsApplyListener(configuration, rootView));
        rootView.requestApplyInsets();
    }
}
