/*
 * Orders `MediaItem2` objects for display by one of three key sequences picked by `order`. Dates
 * sort newest first, names ascending, and the path descending as the last tie-break.
 */
package unnamed;

import java.util.Comparator;

public final class MediaItemComparator implements Comparator {

    public final int order;

    public MediaItemComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        MediaItem2 item1 = (MediaItem2) o1;
        MediaItem2 item2 = (MediaItem2) o2;
        // The same reference compares equal. A null item sorts after any non-null one.
        if (item1 == item2)
            return 0;
        if (item1 == null)
            return 1;
        if (item2 == null)
            return -1;
        // order 0 falls back to order 2
        int order = this.order == 0 ? 2 : this.order;

        if (order == 1) {
            // name first
            int r = MediaUtils.compareNullableStrings(item1.name, item2.name);
            if (r != 0)
                return r;
            // Arguments are swapped so later dates come first. For example, taken times 200 and
            // 100 put the 200 item ahead.
            r = Long.compare(item2.getDateTaken(), item1.getDateTaken());
            if (r != 0)
                return r;
            r = Long.compare(item2.getDateModified(), item1.getDateModified());
            if (r != 0)
                return r;
            // Path is compared in reverse, unlike name, to settle items that match on every other
            // key.
            return MediaUtils.compareNullableStrings(item2.path, item1.path);
        } else if (order == 3) {
            // modification date first
            int r = Long.compare(item2.getDateModified(), item1.getDateModified());
            if (r != 0)
                return r;
            r = Long.compare(item2.getDateTaken(), item1.getDateTaken());
            if (r != 0)
                return r;
            r = MediaUtils.compareNullableStrings(item1.name, item2.name);
            if (r != 0)
                return r;
            return MediaUtils.compareNullableStrings(item2.path, item1.path);
        }

        // Default ordering: date taken, then date modified, then name, then path.
        int r = Long.compare(item2.getDateTaken(), item1.getDateTaken());
        if (r != 0)
            return r;
        r = Long.compare(item2.getDateModified(), item1.getDateModified());
        if (r != 0)
            return r;
        r = MediaUtils.compareNullableStrings(item1.name, item2.name);
        if (r != 0)
            return r;
        return MediaUtils.compareNullableStrings(item2.path, item1.path);
    }

}
