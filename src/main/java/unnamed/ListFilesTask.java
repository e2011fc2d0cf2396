package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.Callable;

/**
 * Lists a folder's files, through the filter when one is given.
 */
public final class ListFilesTask implements Callable {

    public final FileFilter filter;
    public final File dir;
    public final byte kind;

    public ListFilesTask(FileFilter filter, File dir, byte kind) {
        this.filter = filter;
        this.dir = dir;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        return filter == null ? dir.listFiles() : dir.listFiles(filter);
    }
}
