/*
 * Single-method callback that signals completion and carries no result.
 */
package unnamed;

public interface VoidCallback {
    void onComplete();
}
