/*
 * Declares a supplier contract whose get returns an object on demand.
 */
package unnamed;

public interface ObjectSupplier
{
    Object get();
}
