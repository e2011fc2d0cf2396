/*
 * Handles clicks in a language preference dialog: mode 0 writes the clicked item's index into the
 * preference's selectedIndex, and any other mode opens a translation project page with an
 * ACTION_VIEW intent started from the preference's context.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.zenrodor.view.LangListPreference;

public final class LangChoiceListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final LangListPreference preference;

    public LangChoiceListener(LangListPreference preference, int mode) {
        this.mode = mode;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        switch (mode) {
            case 0:
                // Only the index is stored here; nothing in this handler saves it.
                preference.selectedIndex = which;
                break;
            default:
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://translations.example/collaboration/project?id=PROJECT_ID"));
                preference.getContext().startActivity(i);
                break;
        }
    }
}
