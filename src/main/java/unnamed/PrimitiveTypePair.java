/*
 * Immutable value pairing a boxed class with its primitive class, equal by both classes. Both
 * fields must be non-null, because equals and toString dereference them.
 */
package unnamed;

import java.util.Objects;

public final class PrimitiveTypePair {
    public final Class boxedType;
    public final Class primitiveType;

    public PrimitiveTypePair(Class boxedType, Class primitiveType) {
        this.boxedType = boxedType;
        this.primitiveType = primitiveType;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof PrimitiveTypePair)) {
            return false;
        }
        PrimitiveTypePair primitiveTypePair = (PrimitiveTypePair) obj;
        // Equality is field-by-field Class equality, matching hashCode's use of the same two
        // fields.
        return primitiveTypePair.boxedType.equals(this.boxedType) && primitiveTypePair.primitiveType.equals(this.primitiveType);
    }

    public final int hashCode() {
        return Objects.hash(this.boxedType, this.primitiveType);
    }

    public final String toString() {
        String boxedName = this.boxedType.getSimpleName();
        String primitiveName = this.primitiveType.getSimpleName();
        // The 22 is the length of the fixed text appended below. Integer with int gives "Integer
        // with primitive type: int" without the buffer resizing.
        StringBuilder sb = new StringBuilder(boxedName.length() + 22 + primitiveName.length());
        sb.append(boxedName);
        sb.append(" with primitive type: ");
        sb.append(primitiveName);
        return sb.toString();
    }
}
