/*
 * Adds the search field to the RecyclerViewActivity bindings. It keeps its own target2 reference
 * apart from the base class's field, so each level clears only its own views and then passes the
 * call up.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.EditText;

import app.zenrodor.R;

import butterknife.internal.Utils;

import unnamed.Logger2;

public class AlbumPickerActivity_ViewBinding extends RecyclerViewActivity_ViewBinding {
    public AlbumPickerActivity target2;

    public AlbumPickerActivity_ViewBinding(AlbumPickerActivity target2, View source) {
        super(target2, source);
        this.target2 = target2;
        target2.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", EditText.class);
    }

    @Override
    public final void unbind() {
        AlbumPickerActivity target2 = this.target2;
        // A repeated unbind only logs a warning and does not call the base unbind again.
        if (target2 == null) {
            Logger2.warn("Bindings already cleared.");
            return;
        }
        this.target2 = null;
        target2.mSearchView = null;
        super.unbind();
    }
}
