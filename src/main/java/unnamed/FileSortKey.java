package unnamed;

/**
 * A file's modification time and name, read once so that sorting does no file-system work.
 */
public final class FileSortKey {

    public final long modified;
    public final String name;

    public FileSortKey(long modified, String name) {
        this.modified = modified;
        this.name = name;
    }
}
