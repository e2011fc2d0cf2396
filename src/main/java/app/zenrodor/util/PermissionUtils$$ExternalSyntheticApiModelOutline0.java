/*
 * Declares an empty final class with no fields or methods.
 */
package app.zenrodor.util;

public final class PermissionUtils$$ExternalSyntheticApiModelOutline0 {
}
