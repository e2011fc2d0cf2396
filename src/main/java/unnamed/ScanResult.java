package unnamed;

import java.io.File;

/**
 * The outcome of scanning a folder: how many media files it holds and the newest of them.
 */
public final class ScanResult {

    public final byte kind;
    public int count;
    public File file;

    public ScanResult(byte kind) {
        this.kind = kind;
    }
}
