/*
 * Distinguishes photo items from video items.
 */
package app.zenrodor.resource;

public enum MediaType {
    PHOTO,
    VIDEO
}
