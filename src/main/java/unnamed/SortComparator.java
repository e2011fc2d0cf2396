package unnamed;

import java.util.Comparator;

/**
 * Orders media and album lists. Kind 12 sorts MediaItem2s newest first by date taken and kind 15
 * largest first by size. Kinds 13, 14 and 16 sort AlbumItem2s: 13 by album type, 14 newest first
 * by timestamp, 16 by name ignoring case, with empty names last.
 */
public final class SortComparator implements Comparator {

    public final byte kind;

    public SortComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 12:
                return Long.compare(((MediaItem2) second).getDateTaken(), ((MediaItem2) first).getDateTaken());
            case 13:
                return Integer.compare(((AlbumItem2) first).type, ((AlbumItem2) second).type);
            case 14:
                return Long.compare(((AlbumItem2) second).timestamp, ((AlbumItem2) first).timestamp);
            case 15:
                return Long.compare(((MediaItem2) second).size, ((MediaItem2) first).size);
            default:
                return MediaUtils.compareNullableStrings(((AlbumItem2) first).name, ((AlbumItem2) second).name);
        }
    }
}
