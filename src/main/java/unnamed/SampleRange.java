/*
 * Pairs an ItemList, built by ItemList.copyOf from the given list, with start and end long values.
 */
package unnamed;

import java.util.List;

public final class SampleRange {
    public final ItemList items;
    public final long end;
    public final long start;

    public SampleRange(List list, long start, long end) {
        this.items = ItemList.copyOf(list);
        this.start = start;
        this.end = end;
    }
}
