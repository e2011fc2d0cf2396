/*
 * Supplies a java.io.File on demand through its single method.
 */
package unnamed;

import java.io.File;

public interface FileSupplier {
    File getFile();
}
