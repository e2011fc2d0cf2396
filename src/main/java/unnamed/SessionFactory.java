/*
 * Creates a Session from an int, a SessionSource and an int array.
 */
package unnamed;

public interface SessionFactory {
    Session createSession(final int n, final SessionSource source, final int[] array);
}
