/*
 * Node that adds itself to the list held by the given insets object, keeps that object, and starts
 * with an empty children list.
 */
package unnamed;

import java.util.ArrayList;

public final class InsetsNode {
    public final androidx.core.view.insets.a insets;
    public final ArrayList children;
    public int layoutIndex;
    public boolean attached;

    public InsetsNode(androidx.core.view.insets.a insets, ArrayList parents) {
        children = new ArrayList();
        // The parents list must be empty. Any element makes the constructor throw the exception
        // that AlbumTypes.invalidElement builds for index 0.
        if (parents.size() > 0) {
            throw AlbumTypes.invalidElement(0, parents);
        } else {
            if (parents.size() > 0) {
                throw AlbumTypes.invalidElement(0, parents);
            }
            ArrayList list = insets.b;
            // Adding only when absent keeps the node listed at most once.
            if (!list.contains(this)) {
                list.add(this);
                int last = children.size() - 1;
                if (last >= 0) {
                    throw AlbumTypes.invalidElement(last, children);
                }
                last = children.size() - 1;
                if (last >= 0) {
                    throw AlbumTypes.invalidElement(last, children);
                }
            }
            this.insets = insets;
        }
    }
}
