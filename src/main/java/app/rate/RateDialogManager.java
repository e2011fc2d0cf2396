package app.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.zenrodor.activity.MainActivity;
import app.zenrodor.callback.MainActivityHolder;

import com.vorlonsoft.android.rate.AppRate;
import com.vorlonsoft.android.rate.DefaultDialogManager;
import com.vorlonsoft.android.rate.DialogManager;
import com.vorlonsoft.android.rate.DialogOptions;
import com.vorlonsoft.android.rate.StoreOptions;

/**
 * The rate library's dialog on the home screen, whose buttons RateDialogListener handles with the
 * home screen as its host. The library keeps the dialog that is showing and closes it.
 */
public final class RateDialogManager implements DialogManager.Factory {
    private final Context context;

    private RateDialogManager(Context context) {
        this.context = context;
    }

    public static RateDialogManager with(Context context) {
        return new RateDialogManager(context);
    }

    /** Dismisses the rate dialog if one is still showing. */
    public void dismissDialog() {
        AppRate.with(context).dismissRateDialog();
    }

    @Override
    public void clearDialogManager() {
    }

    @Override
    public DialogManager createDialogManager(Context host, DialogOptions options, StoreOptions storeOptions) {
        return new DefaultDialogManager(host, options, storeOptions) {
            @Override
            public Dialog createDialog() {
                AlertDialog dialog = (AlertDialog) super.createDialog();
                RateDialogListener listener = new RateDialogListener();
                listener.setContext(host);
                listener.setHost(new MainActivityHolder((MainActivity) host));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, options.getPositiveText(host), listener);
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, options.getNeutralText(host), listener);
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, options.getNegativeText(host), listener);
                return dialog;
            }
        };
    }
}
