/*
 * Filters File entries for java.io listing calls by a kind code fixed at construction, so one
 * filter selects either directories or regular files.
 */
package app.files;

import java.io.File;
import java.io.FileFilter;

public final class KindFileFilter implements FileFilter {
    public final int kind;

    // Kind 0 accepts directories; any other kind accepts regular files.
    @Override
    public final boolean accept(File file) {
        switch (this.kind) {
            case 0:
                return file.isDirectory();
            default:
                // A path that exists as neither, or does not exist, fails both kinds.
                return file.isFile();
        }
    }

    public KindFileFilter(int kind) {
        this.kind = kind;
    }
}
