/*
 * Binds EditPhotoActivity's views. The constructor looks up the content container and the save and
 * cancel buttons, and gives each button an EditPhotoClickListener for the target, with 0 for save
 * and 1 for cancel. unbind clears those references and listeners before the base class unbinds,
 * and throws if called a second time.
 */
package app.zenrodor.activity;

import android.view.View;

import app.zenrodor.R;

import butterknife.internal.Utils;

import app.zenrodor.callback.EditPhotoClickListener;

public class EditPhotoActivity_ViewBinding extends BaseEditActivity_ViewBinding {

    public EditPhotoActivity target;

    public View saveView;
    public View cancelView;

    public EditPhotoActivity_ViewBinding(EditPhotoActivity target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredView fails when the id is absent from source, using the description string
        // to name the field or method in its message.
        target.mRootContent = Utils.findRequiredView(source, R.id.container_content, "field 'mRootContent'");
        View view;
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClickSave'");
        saveView = view;
        view.setOnClickListener(new EditPhotoClickListener(target, 0));
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
        cancelView = view;
        view.setOnClickListener(new EditPhotoClickListener(target, 1));
    }

    @Override
    public final void unbind() {
        EditPhotoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootContent = null;

        saveView.setOnClickListener(null);
        saveView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        super.unbind();
    }
}
