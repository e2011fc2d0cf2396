/*
 * Probes whether a file can be written, as the lookup function isWritable hands to
 * computeIfAbsent.
 */
package app.zenrodor.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Function;

public final class WritableChecker implements Function {
    public final File file;

    public WritableChecker(File file) {
        this.file = file;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        File file = this.file;
        String path = (String) obj;
        boolean existed = file.exists();
        try {
            try {
                // Append mode leaves an existing file's contents untouched. Success of the open
                // alone means writable, and any IOException means not writable.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file, true)) {
                }
                return Boolean.TRUE;
            } catch (IOException e) {
                return Boolean.FALSE;
            }
        } finally {
            // A file that did not exist before the probe may have been created by the open, so it
            // is deleted again.
            if (!existed) {
                file.delete();
            }
        }
    }
}
