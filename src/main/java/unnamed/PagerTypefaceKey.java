/*
 * Each new window layout is scanned for a folding feature, and the first fold that is half-opened
 * and horizontal gives the hinge bounds. When none qualifies, null is stored. The result goes into
 * tabletopBounds, and adjustTabletopMargins then lays the root view out again from it.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import app.zenrodor.R;
import app.zenrodor.activity.BaseImagePagerActivity;

/**
 * Receives the pager's window layout (kind 3): a half-opened horizontal hinge puts the pager in
 * tabletop mode, with the media above the hinge and the swipe area below it.
 */
public final class PagerTypefaceKey implements Consumer<WindowLayoutInfo> {
    public final BaseImagePagerActivity activity;
    public final byte kind;

    public PagerTypefaceKey(BaseImagePagerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void accept(WindowLayoutInfo info) {
        BaseImagePagerActivity activity = this.activity;
        // A layout that arrives while the activity is finishing or destroyed is ignored, so
        // tabletopBounds and the views keep their state.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Rect bounds = null;
        for (DisplayFeature feature : info.getDisplayFeatures()) {
            if (feature instanceof FoldingFeature) {
                FoldingFeature fold = (FoldingFeature) feature;
                // A vertical or flat fold does not count. For example, a half-opened vertical
                // hinge leaves bounds null.
                if (fold.getState() == FoldingFeature.State.HALF_OPENED && fold.getOrientation() == FoldingFeature.Orientation.HORIZONTAL) {
                    bounds = fold.getBounds();
                    break;
                }
            }
        }
        activity.tabletopBounds = bounds;
        View rootView = activity.findViewById(R.id.rootView);
        // With no rootView in the layout, only the field changes.
        if (rootView != null) {
            activity.adjustTabletopMargins(rootView);
        }
    }
}
