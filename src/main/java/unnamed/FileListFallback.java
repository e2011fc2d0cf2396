package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the media files of a folder when its names could not be listed and the files are
 * listed instead.
 */
public final class FileListFallback implements FileFilter {

    public final byte kind;

    public FileListFallback(byte kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file) {
        return file.isFile() && PrivacyMediaUtils.isMediaName(file.getName());
    }
}
