package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * State checks on views taking part in shared-element transitions.
 */
public final class ViewChecks {

    /** True when the image shows a drawable that has a size. */
    public static boolean isImageReady(ImageView image) {
        if (image == null) {
            return false;
        }
        Drawable drawable = image.getDrawable();
        return (drawable != null) && (drawable.getIntrinsicWidth() != 0) && (drawable.getIntrinsicHeight() != 0);
    }

    /** True when the view is attached, shown and laid out with a size. */
    public static boolean isDisplayable(View view) {
        return (view != null) && view.isAttachedToWindow() && view.isShown() && (view.getWidth() > 0) && (view.getHeight() > 0);
    }

    /** Stops a running fling or smooth scroll before the layout changes. */
    public static void resetScroll(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }
}
