/*
 * Abstract base that joins UpdateListener and ResultSupplier and adds no members of its own.
 */
package unnamed;

public abstract class CombinedListener implements UpdateListener, ResultSupplier {
}
