/*
 * Handles a tool switch in the crop screen's bottom navigation. It ends any crop edit, records the
 * chosen tool, shows only that tool's panel and sets the overlay mode. It then re-derives the
 * aspect lock, the crop rectangle and the dim overlay, so these run against the new tool state.
 */
package app.zenrodor.edit.fragment;

import android.view.View;

import app.zenrodor.R;

import com.ss.bottomnavigation.BottomNavigation;

public final class CropToolListener implements BottomNavigation.OnSelectedItemChangeListener {
    public final CropVideoFragment cropFragment;

    public CropToolListener(CropVideoFragment fragment) {
        this.cropFragment = fragment;
    }

    @Override
    public final void onSelectedItemChanged(int toolId) {
        CropVideoFragment crop = this.cropFragment;
        crop.setEditingCrop(false);
        crop.activeToolId = toolId;
        // Each panel is visible only when its own id is chosen, so an unknown id hides all three.
        crop.mLayoutAspectRatio.setVisibility(toolId == R.id.action_crop ? View.VISIBLE : View.GONE);
        crop.mLayoutRotate.setVisibility(toolId == R.id.action_rotate ? View.VISIBLE : View.GONE);
        crop.mLayoutScale.setVisibility(toolId == R.id.action_scale ? View.VISIBLE : View.GONE);
        boolean crop_Mode = toolId == R.id.action_crop;
        // Only the crop tool gets mode 2; rotate, scale and any other id get mode 0.
        crop.cropOverlay.setFreestyleCropMode(crop_Mode ? 2 : 0);
        crop.updateKeepAspectRatio();
        crop.applyCropRectFromOverlay();
        crop.resetDimOverlay();
        // playIcon may be null; when it is set, each tool switch makes it clickable again.
        if (crop.playIcon != null) {
            crop.playIcon.setClickable(true);
        }
    }
}
