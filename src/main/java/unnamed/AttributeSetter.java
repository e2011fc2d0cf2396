/*
 * Abstract base whose subclasses apply a value given either as a String or as a MultiTypeHolder.
 */
package unnamed;

public abstract class AttributeSetter {
    public abstract void applyString(String str);

    public abstract void applyValue(MultiTypeHolder multiTypeHolder);
}
