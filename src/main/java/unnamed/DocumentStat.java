package unnamed;

/**
 * What FileUtils reads of a document before it decides to reuse or create it.
 */
public final class DocumentStat {
    public boolean exists;
    public boolean isDirectory;
    public String name;
}
