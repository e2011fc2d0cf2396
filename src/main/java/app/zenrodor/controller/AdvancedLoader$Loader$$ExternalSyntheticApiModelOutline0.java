/*
 * Declares an empty final class with no fields or methods.
 */
package app.zenrodor.controller;

public final class AdvancedLoader$Loader$$ExternalSyntheticApiModelOutline0 {
}
