/*
 * Wraps one SourceEntry in a final field set at construction.
 */
package unnamed;

public final class SourceHolder {
    public final SourceEntry source;

    public SourceHolder(SourceEntry source) {
        this.source = source;
    }
}
