/*
 * A RangeBound whose toString wraps the endpoint in slash and backslash, e.g. 5 prints as /5\.
 */
package unnamed;

public final class BracketedNode extends RangeBound {
    public BracketedNode(Comparable comparable) {
        super(comparable);
    }

    @Override
    public final String toString() {
        return "/" + this.endpoint + "\\";
    }
}
