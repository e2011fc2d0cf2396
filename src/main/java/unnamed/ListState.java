/*
 * Pairs the items and options of a content state with a listener, and adds a mutable changed flag
 * that starts false.
 */
package unnamed;

import java.util.List;

public final class ListState {
    public boolean changed;
    public final ContentListener listener;
    public final ContentOptions options;
    public final List items;

    public ListState(ContentState contentState, ContentListener listener) {
        // Keeps a reference to the same list object that the state holds, so changes to that list
        // show up here.
        this.items = contentState.items;
        this.listener = listener;
        this.options = contentState.options;
    }
}
