/*
 * Exposes one shared TaggedObject, created once when the class loads.
 */
package unnamed;

public abstract class ConstantHolder {
    public static final TaggedObject INSTANCE = new TaggedObject((byte) 28);
}
