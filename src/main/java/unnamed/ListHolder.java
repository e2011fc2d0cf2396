/*
 * Pairs a name with a list of items; the list is stored as given, not copied, so later changes by
 * the caller show through.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListHolder {
    public static final int DEFAULT_FLAGS = 0;
    public final String name;
    public final List items;

    static {
        Collections.unmodifiableList(new ArrayList());
    }

    public ListHolder(final String name, final List items) {
        this.name = name;
        this.items = items;
    }
}
