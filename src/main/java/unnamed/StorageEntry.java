package unnamed;

/**
 * One volume offered in the storage spinner: the label shown and the volume root path.
 */
public final class StorageEntry {
    public String name;
    public String path;
}
