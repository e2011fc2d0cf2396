/*
 * Validates the text in a PlayerDialogs input field before passing a dialog click on to another
 * listener. Empty text and text with characters outside a small allowed set each show a long
 * Toast, and the wrapped delegate is not called. Only valid text forwards the same dialog and
 * button index to the delegate, which does the real work.
 */
package app.zenrodor.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import app.zenrodor.R;

import app.zenrodor.player.PlayerDialogs;

public final class NameValidatingClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final PlayerDialogs dialog;
    public final DialogInterface.OnClickListener delegate;
    public final int kind;

    public NameValidatingClickListener(PlayerDialogs playerDialogs, Activity activity, DialogInterface.OnClickListener onClickListener, int i) {
        this.kind = i;
        this.dialog = playerDialogs;
        this.activity = activity;
        this.delegate = onClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                // inputField is cast to EditText, so the PlayerDialogs must hold an EditText there
                // when a click arrives.
                String string = ((EditText) this.dialog.inputField).getText().toString();
                // An empty name stops here. The delegate never runs, so whatever it would do with
                // the name is skipped.
                if (TextUtils.isEmpty(string)) {
                    Activity activity = this.activity;
                    Toast.makeText(activity, activity.getString(R.string.bookmark_name_empty), 1).show();
                    return;
                } else {
                    // matches() must cover the whole string, so "My clip_2" passes while
                    // "clip.mp4" fails because '.' is not in the character class.
                    if (string.matches("[a-zA-Z0-9-_ ]*")) {
                        this.delegate.onClick(dialogInterface, i);
                        return;
                    }
                    Activity activity2 = this.activity;
                    // The rejection message joins two string resources on separate lines, unlike
                    // the single-line empty-name message.
                    Toast.makeText(activity2, activity2.getString(R.string.bookmark_name_empty) + "\n" + activity2.getString(R.string.bookmark_name_empty_message), 1).show();
                    return;
                }
            // Any kind other than 0 goes through the same empty check, pattern check and
            // forwarding as case 0.
            default:
                String string2 = ((EditText) this.dialog.inputField).getText().toString();
                if (TextUtils.isEmpty(string2)) {
                    Activity activity3 = this.activity;
                    Toast.makeText(activity3, activity3.getString(R.string.bookmark_name_empty), 1).show();
                    return;
                } else {
                    if (string2.matches("[a-zA-Z0-9-_ ]*")) {
                        this.delegate.onClick(dialogInterface, i);
                        return;
                    }
                    Activity activity4 = this.activity;
                    Toast.makeText(activity4, activity4.getString(R.string.bookmark_name_empty) + "\n" + activity4.getString(R.string.bookmark_name_empty_message), 1).show();
                    return;
                }
        }
    }
}
