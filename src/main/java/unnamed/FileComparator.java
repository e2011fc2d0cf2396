package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files. Kinds 11 and 14 sort SortableFiles newest first (PrivacyMediaUtils.compareFiles);
 * kind 13 is the reverse, so a priority queue keeps the newest at the tail and the oldest at its
 * head; kind 12 sorts Files by name, ignoring case.
 */
public final class FileComparator implements Comparator {

    public final byte kind;

    public FileComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 12:
                return PrivacyMediaUtils.compareNullableStrings(PrivacyMediaUtils.getFileName((File) first),
                        PrivacyMediaUtils.getFileName((File) second));
            case 13:
                return PrivacyMediaUtils.compareFiles(((SortableFile) second).key, ((SortableFile) first).key);
            default:
                return PrivacyMediaUtils.compareFiles(((SortableFile) first).key, ((SortableFile) second).key);
        }
    }
}
