package unnamed;

import java.io.File;

/**
 * A file with the key it sorts by.
 */
public final class SortableFile {

    public final File file;
    public final FileSortKey key;

    public SortableFile(File file, FileSortKey key) {
        this.file = file;
        this.key = key;
    }
}
