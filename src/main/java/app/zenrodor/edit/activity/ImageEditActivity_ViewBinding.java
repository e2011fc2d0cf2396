/*
 * Binds ImageEditActivity's preview view plus its cancel and save taps on top of the base
 * bottom-navigation binding, and clears them in unbind.
 */
package app.zenrodor.edit.activity;

import android.view.View;

import app.zenrodor.R;
import app.zenrodor.edit.image.view.ImageEditPreviewView;

import butterknife.internal.Utils;

import unnamed.ImageEditClickListener;
import unnamed.Logger2;

public class ImageEditActivity_ViewBinding extends BaseEditActivity_ViewBinding {
    public ImageEditActivity target9;

    public View cancelButton, saveButton;

    public ImageEditActivity_ViewBinding(final ImageEditActivity target, final View source) {
        super(target, source);
        target9 = target;
        target.mPreviewView = Utils.findRequiredViewAsType(source,
            R.id.imageEditPreview, "field 'mPreviewView'", ImageEditPreviewView.class);
            cancelButton = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClickCancel'");
        // Here code 0 goes to the cancel view and 1 to save, the reverse of the video binding.
        cancelButton.setOnClickListener(new ImageEditClickListener(target, (byte) 0));
            saveButton = Utils.findRequiredView(source, R.id.tvSave, "method 'onClickSave'");
        saveButton.setOnClickListener(new ImageEditClickListener(target, (byte) 1));
    }

    @Override
    public void unbind() {
        final ImageEditActivity target = target9;
        // Clearing target9 first marks the binding as released, so a second unbind only calls
        // Logger2.fail. Listeners come off before the views are dropped, and super.unbind runs
        // last.
        if (target != null) {
            target9 = null;
            target.mPreviewView = null;
            cancelButton.setOnClickListener(null);
            cancelButton = null;
            saveButton.setOnClickListener(null);
            saveButton = null;
            super.unbind();
        } else {
            Logger2.fail("Bindings already cleared.");
        }
    }
}
