/*
 * File actions that can be applied to media items.
 */
package app.zenrodor.resource;

public enum MediaActionType {
    COPY,
    MOVE,
    RENAME,
    MOVE_TO_TRASH
}
