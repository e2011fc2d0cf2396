/*
 * A ListPreference whose dialog shows the entries as single-choice items plus a neutral button
 * labelled with R.string.translate. Both the items and the button are handled by
 * LangChoiceListener. The chosen index is kept in selectedIndex and committed only when the dialog
 * closes with a positive result.
 */
package app.zenrodor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import app.zenrodor.R;

import app.listeners.LangChoiceListener;
import unnamed.Logger2;

public class LangListPreference extends ListPreference {

    public LangListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LangListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LangListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LangListPreference(Context context) {
        super(context);
    }

    /**
     * Set from the stored value when the dialog is built; -1 when that value is not among the
     * entry values.
     */
    public int selectedIndex;

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        // The base class's close handling is replaced entirely, since super is not called.
        final CharSequence[] entryValues = getEntryValues();

        // Out-of-range or negative indexes and empty entry arrays leave the stored value
        // unchanged.
        if (positiveResult && selectedIndex >= 0
                && entryValues != null && entryValues.length > 0 && entryValues.length > selectedIndex) {
            String value = entryValues[selectedIndex].toString();
            // A change listener that returns false vetoes the new value.
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // With either array missing the dialog gets no items and no neutral button.
        if (getEntries() == null || getEntryValues() == null) {
            Logger2.error("ConfirmationListPreference requires an entries array and an entryValues array.");
            return;
        }

        selectedIndex = findIndexOfValue(getValue());
        // Item clicks and the neutral button use separate LangChoiceListener instances, told apart
        // by the byte 0 or 1.
        builder.setSingleChoiceItems(getEntries(), selectedIndex,
                new LangChoiceListener(this, (byte) 0));
        builder.setNeutralButton(getContext().getString(R.string.translate),
                new LangChoiceListener(this, (byte) 1));
    }
}
