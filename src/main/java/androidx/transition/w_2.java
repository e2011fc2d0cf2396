/*
 * Static wrappers over ViewGroup.getChildDrawingOrder, which maps a drawing position to a child
 * index, and ViewGroup.suppressLayout.
 */
package androidx.transition;

import android.view.ViewGroup;

public abstract class w_2
{
    public static int a(final ViewGroup viewGroup, final int childDrawingOrder) {
        return viewGroup.getChildDrawingOrder(childDrawingOrder);
    }
    
    public static void b(final ViewGroup viewGroup, final boolean suppressLayout) {
        viewGroup.suppressLayout(suppressLayout);
    }
}
