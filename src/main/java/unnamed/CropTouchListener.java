package unnamed;

import android.view.MotionEvent;
import android.view.View;

import app.zenrodor.edit.fragment.CropVideoFragment;
import app.zenrodor.edit.image.fragment.CropImageFragment;

/**
 * Touches on the crop panels. Photo panel: kind 0 on the crop overlay (frame corners), kind 1 on
 * the image (drag, pinch, rotate), kind 2 on the dim overlay, which tries the frame first and then
 * the image. Video panel: kind 1 on the crop overlay, kinds 2 and 3 on the player and its play
 * icon (drag, pinch, rotate).
 */
public final class CropTouchListener implements View.OnTouchListener {
    public final CropImageFragment fragment;
    public final CropVideoFragment videoFragment;
    public final byte kind;

    public CropTouchListener(CropImageFragment fragment, byte kind) {
        this.fragment = fragment;
        this.videoFragment = null;
        this.kind = kind;
    }

    public CropTouchListener(CropVideoFragment videoFragment, byte kind) {
        this.fragment = null;
        this.videoFragment = videoFragment;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (videoFragment != null) {
            return kind == 1 ? videoFragment.onCropTouch(event) : videoFragment.onGestureTouch(event);
        }
        switch (kind) {
            case 0:
                return fragment.handleCropTouch(event);
            case 1:
                return fragment.handleTransformTouch(event);
            default:
                return fragment.handleCropTouch(event) || fragment.handleTransformTouch(event);
        }
    }
}
