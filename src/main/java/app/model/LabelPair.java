/*
 * Mutable holder for a name string and its value string.
 */
package app.model;

public final class LabelPair {
    public String name;
    public String value;
}
