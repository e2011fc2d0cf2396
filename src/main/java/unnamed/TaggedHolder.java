/*
 * Holds up to three loosely typed objects whose role is set by kind; the file methods cast first
 * to an Activity, second to a ProgressListener4 and third to a MediaUtils2, so they need an
 * instance built with those types. copyToPendingFile copies a source into a temporary file and
 * keeps it only when its size matches.
 */
package unnamed;

import android.app.Activity;
import android.util.Pair;

import java.io.File;
import java.util.UUID;

/**
 * Holds up to three objects for the role its kind selects. The file-move role keeps the activity
 * in first, the progress listener in second and the MediaUtils2 doing the copies in third.
 */
public final class TaggedHolder {
    // Selects which of the roles below this instance serves.
    public final byte kind;

    public Object first;

    public Object second;

    public Object third;

    /**
     * Leaves second and third null, so isCancelled and copyToPendingFile would throw on such an
     * instance.
     */
    public TaggedHolder(Object first, byte kind) {
        this.kind = kind;
        this.second = null;
        this.third = null;
        this.first = first;
    }

    public TaggedHolder(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public TaggedHolder(byte kind, Object third, Object first, Object second, boolean z) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    /**
     * True when the MediaUtils2 flag is set or the current thread was interrupted.
     */
    public boolean isCancelled() {
        return ((MediaUtils2) this.third).cancelled || Thread.currentThread().isInterrupted();
    }

    public File copyToPendingFile(File source, File directory, boolean reportProgress) {
        ProgressListener4 progressListener4;
        Activity activity = (Activity) this.first;
        long length = source.length();
        // A random UUID keeps concurrent copies into one directory from sharing a name.
        File pendingFile = new File(directory, ".pending-" + UUID.randomUUID() + ".tmp");
        MediaUtils2 mediaUtils2 = (MediaUtils2) this.third;
        if (reportProgress) {
            progressListener4 = (ProgressListener4) this.second;
        } else {
            progressListener4 = null;
        }
        Pair eglState = mediaUtils2.copyToSdFile(activity, source, pendingFile, progressListener4, false);
        // A null pair means no copy was made.
        if (eglState == null) {
            return null;
        }
        File copied = (File) eglState.first;
        // length is read before copying, so a source that grows from 1000 to 1200 bytes meanwhile
        // fails the second check and the copy is discarded.
        if (MediaUtils2.isSizeMatching(activity, copied, length) && source.length() == length) {
            return copied;
        }
        MediaUtils2.discardCopy(activity, eglState);
        return null;
    }

    public boolean canAccessFile(File file) {
        // Falls back to FileUtils when File.exists reports false.
        return file.exists() || FileUtils.fileExists((Activity) this.first, file);
    }

}
