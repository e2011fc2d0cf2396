package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Finds a media item by id within the part of a list that a screen shows.
 */
public final class ListSearch {
    private ListSearch() {
    }

    /**
     * The index of the item with this id among the first limit entries (and no more than count),
     * or -1 when it is not among them. Entries that are not MediaItem2 are skipped.
     */
    public static int indexOf(ArrayList list, String id, int limit, int count) {
        if (list == null || TextUtils.isEmpty(id)) {
            return -1;
        }
        int end = Math.min(Math.min(limit, count), list.size());
        for (int i = 0; i < end; i++) {
            Object entry = list.get(i);
            if (entry instanceof MediaItem2 && TextUtils.equals(((MediaItem2) entry).id, id)) {
                return i;
            }
        }
        return -1;
    }
}
