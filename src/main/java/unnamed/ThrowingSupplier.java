/*
 * Supplies a VideoController from work that may throw AdapterException.
 */
package unnamed;

public interface ThrowingSupplier {
    VideoController compute() throws AdapterException;
}
