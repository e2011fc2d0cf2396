/*
 * Finds views for a dialog host, first through the attached view source and otherwise through the
 * host's dialog. hasView is true once either the source has a view or the host's dialogCreated
 * flag is set.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DialogViewFinder extends ViewFinder {
    public final DialogHost dialogFragment;

    public final ViewSource viewProvider;

    public DialogViewFinder(DialogHost dialogFragment, ViewSource viewProvider) {
        this.dialogFragment = dialogFragment;
        this.viewProvider = viewProvider;
    }

    @Override
    public final boolean hasView() {
        return viewProvider.hasView() || dialogFragment.dialogCreated;
    }

    @Override
    public final View findView(int id) {
        if (viewProvider.hasView()) {
            return viewProvider.findView(id);
        }
        // This fallback returns null when the source has no view and no dialog exists yet.
        Dialog dialog = dialogFragment.dialog;
        if (dialog != null) {
            return dialog.findViewById(id);
        }
        return null;
    }
}
