package unnamed;

import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import app.zenrodor.edit.fragment.CropVideoFragment;
import app.zenrodor.edit.image.fragment.CropImageFragment;

/**
 * The crop panels' wheels. Photo panel: kind 6 turns the image (one degree per 42 px of scroll),
 * kind 7 zooms it (one percent per 42 px, never below 1); the transform tool is active while
 * scrolling. Video panel: kind 9 zooms the video the same way, never below its minimum.
 */
public final class WheelScrollListener implements HorizontalProgressWheelView.ScrollingListener {
    public final CropImageFragment fragment;
    public final CropVideoFragment videoFragment;
    public final byte kind;

    public WheelScrollListener(CropImageFragment fragment, byte kind) {
        this.fragment = fragment;
        this.videoFragment = null;
        this.kind = kind;
    }

    public WheelScrollListener(CropVideoFragment videoFragment, byte kind) {
        this.fragment = null;
        this.videoFragment = videoFragment;
        this.kind = kind;
    }

    @Override
    public final void onScrollStart() {
        if (fragment != null) fragment.setTransformActive(true);
    }

    @Override
    public final void onScroll(float delta, float totalDistance) {
        if (videoFragment != null) {
            CropAdjustState v = videoFragment.cropState;
            v.requestedScale = Math.max(Math.max(v.minScale, 1f), v.requestedScale + delta / 42f / 100f);
            videoFragment.applyCropRectFromOverlay();
            return;
        }
        CropAdjustState s = fragment.cropState;
        if (kind == 6) {
            s.rotateBy(delta / 42f);
        } else {
            s.requestedScale = Math.max(1f, s.requestedScale + delta / 42f / 100f);
        }
        fragment.applyCropRect();
    }

    @Override
    public final void onScrollEnd() {
        if (fragment == null) return;
        fragment.setTransformActive(false);
        fragment.showDimOverlay();
    }
}
