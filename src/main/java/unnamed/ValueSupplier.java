/*
 * Supplies an Object on request through getValue.
 */
package unnamed;

public interface ValueSupplier {
    Object getValue();
}
