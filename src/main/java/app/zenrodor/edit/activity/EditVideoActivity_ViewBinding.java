/*
 * Binds EditVideoActivity's preview view and its save and cancel taps on top of the base
 * bottom-navigation binding, and undoes all of it on unbind.
 */
package app.zenrodor.edit.activity;

import android.view.View;

import app.zenrodor.R;
import app.zenrodor.edit.video.view.VideoEditPreviewView;

import butterknife.internal.Utils;

import unnamed.EditVideoClickListener;
import unnamed.Logger2;

public class EditVideoActivity_ViewBinding extends BaseEditActivity_ViewBinding {
    public EditVideoActivity target8;

    public View cancelButton, saveButton;

    public EditVideoActivity_ViewBinding(final EditVideoActivity target, final View source) {
        super(target, source);
        target8 = target;
        target.mPreviewView = Utils.findRequiredViewAsType(source,
            R.id.videoEditPreview, "field 'mPreviewView'", VideoEditPreviewView.class);
        saveButton = Utils.findRequiredView(source, R.id.tvSave, "method 'onClickSave'");
        // Listener code 0 goes to the save view and 1 to cancel. ImageEditActivity_ViewBinding
        // uses the opposite codes.
        saveButton.setOnClickListener(new EditVideoClickListener(target, (byte) 0));
        cancelButton = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClickCancel'");
        cancelButton.setOnClickListener(new EditVideoClickListener(target, (byte) 1));
    }

    @Override
    public final void unbind() {
        final EditVideoActivity target = target8;
        // target8 is cleared first, so a repeated unbind reaches Logger2.fail. Listeners are
        // detached before the views are dropped so the views stop holding the activity, and
        // super.unbind runs last.
        if (target != null) {
            target8 = null;
            target.mPreviewView = null;
            saveButton.setOnClickListener(null);
            saveButton = null;
            cancelButton.setOnClickListener(null);
            cancelButton = null;
            super.unbind();
        } else {
            Logger2.fail("Bindings already cleared.");
        }
    }
}
