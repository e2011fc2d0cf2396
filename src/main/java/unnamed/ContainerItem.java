package unnamed;

/**
 * One item of a motion photo's XMP container directory: its MIME type, its length in bytes and
 * the padding that follows it (0 when the XMP gives none).
 */
public final class ContainerItem {
    public final String mime;
    public final long length;
    public final long padding;

    public ContainerItem(String mime, long length, long padding) {
        this.mime = mime;
        this.length = length;
        this.padding = padding;
    }
}
