/*
 * Exposes a ReleaseGuard through getGuard.
 */
package app.util;

public interface ResourceProvider {
    ReleaseGuard getGuard();
}
