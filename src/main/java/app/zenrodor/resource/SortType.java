/*
 * Orders a listing can be sorted by: name or one of two dates.
 */
package app.zenrodor.resource;

public enum SortType {
    NAME,
    DATE,
    DATE_TAKEN
}
