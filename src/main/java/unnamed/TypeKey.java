/*
 * Key pairing an owner class with a value class; of uses NoQualifier.class as the owner. equals,
 * hashCode and toString all read both classes.
 */
package unnamed;

public final class TypeKey {
    public final Class ownerType;
    public final Class valueType;

    /**
     * Neither class may be null, since equals, hashCode and toString dereference them.
     */
    public TypeKey(Class ownerType, Class valueType) {
        this.ownerType = ownerType;
        this.valueType = valueType;
    }

    public static TypeKey of(Class valueType) {
        return new TypeKey(NoQualifier.class, valueType);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result;
        if (this == obj) return true;
        if (obj == null || this.getClass() != obj.getClass()) {
            result = false;
        } else {
            TypeKey other = (TypeKey) obj;
            if (this.valueType.equals(other.valueType)) {
                result = this.ownerType.equals(other.ownerType);
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Equal keys share both classes, so this sum stays consistent with equals.
        return this.ownerType.hashCode() + this.valueType.hashCode() * 31;
    }

    @Override
    public final String toString() {
        Class valueType = this.valueType;
        Class ownerType = this.ownerType;
        // TypeKey.of(String.class) prints java.lang.String, while new TypeKey(Integer.class,
        // String.class) prints @java.lang.Integer java.lang.String.
        if (ownerType == NoQualifier.class) {
            return valueType.getName();
        }
        StringBuilder sb = new StringBuilder("@");
        sb.append(ownerType.getName());
        sb.append(" ");
        sb.append(valueType.getName());
        return sb.toString();
    }
}
