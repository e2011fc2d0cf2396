/*
 * A dialog button listener that closes the dialog held by its PlayerDialogs target when clicked.
 */
package app.zenrodor.task;

import android.content.DialogInterface;

import app.zenrodor.player.PlayerDialogs;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PlayerDialogs target;

    public ConfirmClickListener(PlayerDialogs playerDialogs, int i) {
        this.kind = i;
        this.target = playerDialogs;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Every kind, and any button index, ends the same way: the target's dismissDialog is
        // called and nothing else happens, so kind only selects between identical branches.
        switch (this.kind) {
            case 0:
                PlayerDialogs playerDialogs = this.target;
                playerDialogs.dismissDialog();
                return;
            case 1:
                PlayerDialogs playerDialogs2 = this.target;
                playerDialogs2.dismissDialog();
                return;
            default:
                PlayerDialogs playerDialogs3 = this.target;
                playerDialogs3.dismissDialog();
                return;
        }
    }
}
