/*
 * Holds one shared TypeRegistry built from the key type, value type and PRIMARY option.
 */
package unnamed;

public abstract class RegistryHolder {
   public static final TypeRegistry REGISTRY = new TypeRegistry(RegistryKeyType.class, RegistryValueType.class, RegistryOption.PRIMARY);
}
