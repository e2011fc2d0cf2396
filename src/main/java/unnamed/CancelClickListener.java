package unnamed;

import android.content.DialogInterface;

/**
 * The cancel button of the DialogHelper dialogs; every kind dismisses the shown dialog.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final DialogHelper helper;
    public final byte kind;

    public CancelClickListener(DialogHelper helper, byte kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        helper.dismiss2();
    }
}
