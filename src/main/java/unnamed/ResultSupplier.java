/*
 * Single-method interface for anything that can return a Result.
 */
package unnamed;

public interface ResultSupplier{
	Result getResult();
}
