/*
 * Six item categories, from normal entries to headers and trash.
 */
package app.zenrodor.resource;

public enum ItemType {
    NORMAL,
    PRIVACY,
    STAR,
    ADS,
    HEADER,
    TRASH
}
