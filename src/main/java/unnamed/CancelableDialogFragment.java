/*
 * Wraps an AlertDialog in a DialogFragment and forwards cancel events to an optional listener. A
 * preset dialog is returned as-is. Otherwise the fragment turns off its own dialog display and
 * lazily builds one empty AlertDialog from the host activity, which is cached and reused on later
 * calls.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class CancelableDialogFragment extends DialogFragment {
    public AlertDialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog createdDialog;

    public CancelableDialogFragment() {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no listener set, a cancel is simply dropped.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog alertDialog = dialog;
        if (alertDialog != null) {
            return alertDialog;
        }
        // Reached only when no preset dialog exists, so a preset dialog keeps the fragment's
        // default showing behaviour.
        setShowsDialog(false);
        alertDialog = createdDialog;
        if (alertDialog == null) {
            Activity activity = getActivity();
            // Needs an attached activity; a detached fragment fails here rather than building a
            // dialog with a null context.
            java.util.Objects.requireNonNull(activity);
            AlertDialog newDialog = new AlertDialog.Builder(activity).create();
            createdDialog = newDialog;
            alertDialog = newDialog;
        }
        return alertDialog;
    }

    public CancelableDialogFragment(int i) {
    }

}
