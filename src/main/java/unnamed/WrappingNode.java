/*
 * Node subclass whose wrap returns a new WrappingNodeImpl around this node.
 */
package unnamed;

public abstract class WrappingNode extends Node {

	@Override
	public Node wrap() {
		return new WrappingNodeImpl(this);
	}
}
