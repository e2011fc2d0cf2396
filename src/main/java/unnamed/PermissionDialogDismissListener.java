package unnamed;

import android.content.DialogInterface;

/**
 * Dismiss listener of the notification permission explanation. Closing the dialog needs no
 * follow-up: the answer to the permission request arrives in the activity (request code 115).
 */
public final class PermissionDialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
