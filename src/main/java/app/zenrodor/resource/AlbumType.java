/*
 * Two layouts an album view can take: list or grid.
 */
package app.zenrodor.resource;

public enum AlbumType {
    LIST,
    GRID
}
