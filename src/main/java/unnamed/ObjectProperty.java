/*
 * Value accessor that adds an untyped getter and setter for one object.
 */
package unnamed;

public interface ObjectProperty extends ValueAccessor {
    Object getValue();

    void setValue(Object value);
}
