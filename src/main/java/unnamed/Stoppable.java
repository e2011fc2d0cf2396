/*
 * Declares stop and release, with no shared state or default behavior.
 */
package unnamed;

public interface Stoppable {
    void stop();

    void release();
}
