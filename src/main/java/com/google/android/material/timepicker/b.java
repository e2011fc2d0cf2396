/*
 * Text watcher that keeps a ChipTextInputComboView's x in step with the user's edits. Each change
 * is passed through ChipTextInputComboView.a. When the field is empty, x is instead set from the
 * value derived from "00".
 */
package com.google.android.material.timepicker;

import android.text.Editable;
import android.text.TextUtils;

import unnamed.TextWatcherAdapter;

public final class b extends TextWatcherAdapter {
    public final ChipTextInputComboView n;

    public b(ChipTextInputComboView chipView) {
        this.n = chipView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        boolean emptyText = TextUtils.isEmpty(editable);
        ChipTextInputComboView chipTextInputComboView = this.n;
        if (emptyText) {
            chipTextInputComboView.x = ChipTextInputComboView.a(chipTextInputComboView, "00");
            return;
        }
        String formattedText = ChipTextInputComboView.a(chipTextInputComboView, editable);
        // An empty result from a takes the same "00" fallback as an empty field.
        if (TextUtils.isEmpty(formattedText)) {
            chipTextInputComboView.x = ChipTextInputComboView.a(chipTextInputComboView, "00");
        } else {
            chipTextInputComboView.x = formattedText;
        }
    }
}
