/*
 * When a list in a popup starts a touch scroll (state 1), runs the host's worker task at once. It
 * skips this when the popup window's input method mode is 2 (INPUT_METHOD_NOT_NEEDED) or the
 * window has no content view.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class PopupScrollListener implements AbsListView.OnScrollListener {
    public final androidx.appcompat.widget.h popupHost;

    public PopupScrollListener(androidx.appcompat.widget.h popupHost) {
        this.popupHost = popupHost;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        androidx.appcompat.widget.h host = popupHost;
        WorkerRunnable workerRunnable = host.L;
        PopupWindow popupWindow = host.T;
        if (scrollState == 1) {
            if (popupWindow.getInputMethodMode() != 2 && popupWindow.getContentView() != null) {
                // Removing the posted copy first keeps the same task from running a second time
                // later.
                host.P.removeCallbacks(workerRunnable);
                workerRunnable.run();
            }
        }
    }
}
