/*
 * Static helper returning whatever set SetFactory.newSet creates, typed as holding int arrays.
 */
package unnamed;

import java.util.Set;

public abstract class IntArraySets {
    public static Set<int[]> getEmptyIntArraySet() {
        return SetFactory.newSet();
    }
}
