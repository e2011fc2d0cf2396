package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.Set;

/**
 * Gathers the media that a cloud backup uploads: only items whose file is on this device.
 */
public final class MediaCollector {

    private MediaCollector() {
    }

    /** Adds item to files when its path names an existing local file. */
    public static void collectLocalFiles(Set<MediaItem2> files, MediaItem2 item) {
        if (item == null || TextUtils.isEmpty(item.path)) return;
        if (new File(item.path).isFile()) {
            files.add(item);
        }
    }
}
