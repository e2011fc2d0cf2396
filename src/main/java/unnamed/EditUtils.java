package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.zenrodor.R;

/**
 * Shows the editors' panels: each panel fragment lives in R.id.content_fragment and is hidden,
 * not removed, while another panel is up.
 */
public final class EditUtils {
    private EditUtils() {
    }

    public static void addFragment(FragmentManager manager, Fragment fragment) {
        if (fragment == null || fragment.isAdded()) return;
        manager.beginTransaction().add(R.id.content_fragment, fragment).commit();
    }

    public static void showFragment(FragmentManager manager, Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) return;
        manager.beginTransaction().show(fragment).commit();
    }

    /** Hides every given fragment that is added; null entries are skipped. */
    public static void hideFragments(FragmentManager manager, Fragment... fragments) {
        androidx.fragment.app.FragmentTransaction transaction = null;
        for (Fragment fragment : fragments) {
            if (fragment == null || !fragment.isAdded()) continue;
            if (transaction == null) transaction = manager.beginTransaction();
            transaction.hide(fragment);
        }
        if (transaction != null) transaction.commit();
    }
}
