package app.rate;

import android.app.Dialog;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Keeps the rate dialog that is showing, weakly, so that a click on its custom layout can close
 * it.
 */
public final class RateDialogManager {
    private static RateDialogManager instance;

    public WeakReference<Dialog> dialog;

    private RateDialogManager() {
    }

    public static synchronized RateDialogManager with(Context context) {
        if (instance == null) {
            instance = new RateDialogManager();
        }
        return instance;
    }

    /** Dismisses the rate dialog if one is still showing. */
    public void dismissDialog() {
        Dialog shown = dialog == null ? null : dialog.get();
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
        dialog = null;
    }
}
