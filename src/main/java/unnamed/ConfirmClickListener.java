package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

/**
 * The confirm button of the DialogHelper name dialogs (kind 0 rename, kind 1 name with a storage
 * choice). An empty name or one with characters other than letters, digits, '-', '_' and space
 * only shows a toast; the dialog closes after the click either way.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final DialogHelper helper;
    public final BaseActivity activity;
    public final DialogInterface.OnClickListener confirmListener;
    public final byte kind;

    public ConfirmClickListener(DialogHelper helper, BaseActivity activity, DialogInterface.OnClickListener confirmListener, byte kind) {
        this.helper = helper;
        this.activity = activity;
        this.confirmListener = confirmListener;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String input = helper.getInputText();
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(activity, activity.getString(R.string.invalid_album_name_mgs_1), Toast.LENGTH_LONG).show();
        } else if (input.matches("[a-zA-Z0-9-_ ]*")) {
            confirmListener.onClick(dialog, which);
        } else {
            Toast.makeText(activity, activity.getString(R.string.invalid_album_name_mgs_1) + "\n"
                    + activity.getString(R.string.invalid_album_name_mgs_2), Toast.LENGTH_LONG).show();
        }
    }
}
