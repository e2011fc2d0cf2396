/*
 * When the window leaves touch mode while the search view has window focus and its state is SHOWN
 * or SHOWING, it posts a ViewTask to the view held in E. This happens only if that view exists and
 * is not already focused.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.search.SearchView;

import java.util.Objects;

public final class SearchViewTouchModeListener implements ViewTreeObserver.OnTouchModeChangeListener {
    public final SearchView searchView;

    public SearchViewTouchModeListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onTouchModeChanged(boolean isInTouchMode) {
        SearchView searchView = this.searchView;
        View view = searchView.E;
        if (!isInTouchMode && searchView.hasWindowFocus()) {
            if ((searchView.a0.equals(SearchViewTransitionState.SHOWN) || searchView.a0.equals(SearchViewTransitionState.SHOWING)) && view != null && !view.isFocused()) {
                Objects.requireNonNull(view);
                // Posting defers the task to the view's message queue instead of running it inside
                // the touch-mode callback.
                view.post(new ViewTask(view, (byte) 16));
            }
        }
    }
}
