package unnamed;

import android.view.View;

import app.zenrodor.edit.fragment.CropVideoFragment;

/**
 * Taps on the video crop panel: kinds 0, 1, 4 and 5 (the player and its play icon) start or pause
 * playback, kind 2 resets the rotation, kind 3 turns 90 degrees.
 */
public final class CropClickListener implements View.OnClickListener {
    public final CropVideoFragment fragment;
    public final byte kind;

    public CropClickListener(CropVideoFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                fragment.cropState.rotation = 0f;
                fragment.applyCropRectFromOverlay();
                break;
            case 3:
                fragment.applyRotation(90f);
                break;
            default:
                fragment.togglePlayback();
                break;
        }
    }
}
