/*
 * Text watcher shared by two search widgets, chosen by mode: 0 drives an appcompat SearchView, and
 * any other value drives a material SearchView. Only onTextChanged does anything. For the material
 * view it shows F while there is text. For the appcompat view it stores the query from J in s0,
 * calls v, r and u, and sets the visibility of Q and O.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

public final class SearchTextWatcher implements TextWatcher {
    public final byte mode;
    public final ViewGroup host;

    public SearchTextWatcher(ViewGroup host, byte mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        // A host that does not match the mode fails the cast with ClassCastException.
        switch (mode) {
            default: {
                ((com.google.android.material.search.SearchView) host).F.setVisibility(charSequence.length() > 0 ? 0 : 8);
                break;
            }
            case 0: {
                final SearchView searchView = (SearchView) host;
                // The query is read back from J, not taken from the charSequence argument.
                searchView.s0 = searchView.J.getText();
                final boolean empty = TextUtils.isEmpty(searchView.s0);
                searchView.v(!empty);
                // Example: with r0 set and k0 unset, clearing the text makes showQ true, which
                // hides O and shows Q; any non-empty text hides Q.
                final boolean showQ = searchView.r0 && !searchView.k0 && empty;
                if (showQ) {
                    // O is hidden only when Q is shown; otherwise its visibility is left as it
                    // was.
                    searchView.O.setVisibility(8);
                }
                searchView.Q.setVisibility(showQ ? 0 : 8);
                searchView.r();
                searchView.u();
                charSequence.toString();
                break;
            }
        }
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }

    private final void applyBeforeText(final int n, final int n2, final int n3, final CharSequence charSequence) {
    }

    private final void applyOnTextChanged(final int n, final int n2, final int n3, final CharSequence charSequence) {
    }

    private final void applyAfterText(final Editable editable) {
    }

    private final void applyAfterTextEdit(final Editable editable) {
    }
}
