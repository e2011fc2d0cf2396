/*
 * Copies whether bit 8 is set in each controllable-insets mask into the shared AtomicBoolean, so
 * any code holding the same flag reads the latest state.
 */
package unnamed;

import android.view.WindowInsetsController;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InsetsVisibilityListener implements WindowInsetsController.OnControllableInsetsChangedListener {

    public final AtomicBoolean visibleFlag;

    public InsetsVisibilityListener(final AtomicBoolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    @Override
    public final void onControllableInsetsChanged(final WindowInsetsController controller, final int mask) {
        visibleFlag.set((mask & 8) != 0);
    }
}
