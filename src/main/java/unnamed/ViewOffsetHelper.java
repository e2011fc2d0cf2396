/*
 * Moves a view so that its top sits at the top field plus the offset held in bottom, and its left
 * sits back at the left field.
 */
package unnamed;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewOffsetHelper {
    public final View view;
    public int bottom;
    public int top;
    public int left;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public final void applyOffsets() {
        View view = this.view;
        // Example: top 100, offset 20 and current top 105 give 20 - 5 = 15, which moves the view's
        // top to 120.
        int offset = bottom - (view.getTop() - top);
        WeakHashMap weakHashMap = ViewCompat.viewMap;
        view.offsetTopAndBottom(offset);
        view.offsetLeftAndRight(0 - (view.getLeft() - left));
    }

    public final boolean setTopAndBottomOffset(int offset) {
        // An unchanged offset returns false without touching the view.
        if (bottom == offset) {
            return false;
        }
        bottom = offset;
        applyOffsets();
        return true;
    }

}
