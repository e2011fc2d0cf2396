package unnamed;

import android.graphics.RectF;

import com.ss.bottomnavigation.BottomNavigation;

import app.zenrodor.edit.image.fragment.CropImageFragment;

/**
 * The photo crop panel's listeners in one: the crop frame (CropOverlayListener), the aspect ratio
 * options (ZoomListener, told the chosen ratio), the tool tabs and the two-finger twist.
 */
public final class CropCallback implements CropOverlayListener, ZoomListener,
        BottomNavigation.OnSelectedItemChangeListener, RotationDetector.OnRotationListener {
    public final CropImageFragment fragment;

    public CropCallback(CropImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCropRectChanged(RectF rect) {
        // Changes made while the panel itself sets the ratio are not user edits.
        if (fragment.settingRatio) return;
        fragment.syncDimOverlayRect();
        fragment.updateCropFromRect(rect);
    }

    @Override
    public final float getAspectRatio() {
        return fragment.getEffectiveRatio();
    }

    @Override
    public final void onZoomChanged(float ratio, boolean animate) {
        fragment.cropEdited = true;
        fragment.scheduleCropLayout(true, ratio, animate);
    }

    @Override
    public final void onSelectedItemChanged(int itemId) {
        fragment.selectTool(itemId);
    }

    @Override
    public final void onRotation(float deltaDegrees) {
        fragment.cropState.rotateBy(deltaDegrees);
        fragment.applyCropRect();
    }
}
