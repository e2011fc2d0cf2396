package unnamed;

import android.view.View;

import app.zenrodor.edit.image.fragment.CropImageFragment;

/** The photo crop panel's rotate buttons: kind 0 resets the rotation, any other kind turns 90 degrees. */
public final class RotateClickListener implements View.OnClickListener {
    public final CropImageFragment fragment;
    public final byte kind;

    public RotateClickListener(CropImageFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                fragment.cropState.rotation = 0f;
                fragment.applyCropRect();
                break;
            default:
                fragment.applyRotation(90f);
                break;
        }
    }
}
