/*
 * Compares two Files by the times looked up for them in a map filled before sorting, then passes
 * each time and name pair to PrivacyMediaUtils.compareFiles, so the comparison reads no
 * modification times itself.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

/**
 * Orders files by modification times read beforehand, newest first; equal times go by name.
 */
public final class FileSortByKey implements Comparator {

    public final Map times;
    public final byte kind;

    public FileSortByKey(Map times, byte kind) {
        this.times = times;
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        // A file with no entry in the map gets time 0 instead of failing when a null Long is
        // unboxed.
        Long firstTime = (Long) times.get(first);
        Long secondTime = (Long) times.get(second);
        return PrivacyMediaUtils.compareFiles(
                new FileSortKey(firstTime == null ? 0L : firstTime, PrivacyMediaUtils.getFileName((File) first)),
                new FileSortKey(secondTime == null ? 0L : secondTime, PrivacyMediaUtils.getFileName((File) second)));
    }
}
