/*
 * Adds nothing to ProtoBuilderImpl4; its constructor only passes the parent through.
 */
package unnamed;

public final class ProtoBuilderImpl extends ProtoBuilderImpl4 {
    public ProtoBuilderImpl(gz6 parent) {
        super(parent);
    }
}
