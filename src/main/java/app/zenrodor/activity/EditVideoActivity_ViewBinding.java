/*
 * Binds the save and cancel buttons of EditVideoActivity to EditVideoClickListener instances for
 * the target, with 0 for save and 1 for cancel. It keeps the views so that unbind can detach their
 * listeners. A second unbind throws IllegalStateException because the first one clears target.
 */
package app.zenrodor.activity;

import android.view.View;

import app.zenrodor.R;

import butterknife.internal.Utils;

import app.zenrodor.callback.EditVideoClickListener;

public class EditVideoActivity_ViewBinding extends BaseEditActivity_ViewBinding {

    public EditVideoActivity target;

    public View saveView;
    public View cancelView;

    public EditVideoActivity_ViewBinding(EditVideoActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClickSave'");
        saveView = view;
        view.setOnClickListener(new EditVideoClickListener(target, 0));
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
        cancelView = view;
        view.setOnClickListener(new EditVideoClickListener(target, 1));
    }

    @Override
    public final void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Listeners are removed and views dropped before the base class unbinds its own bindings.
        saveView.setOnClickListener(null);
        saveView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        super.unbind();
    }
}
