/*
 * Once released is set, checkNotReleased throws IllegalStateException.
 */
package app.util;

public final class ReleaseGuard {
    public volatile boolean released;

    public final void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("Already released");
        }
    }
}
