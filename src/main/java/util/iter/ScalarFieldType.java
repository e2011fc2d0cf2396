/*
 * Declares five shared ScalarFieldType constants, created in the static block. Each is constructed
 * with the argument 2 and forwarded through FieldType to z1_2.
 */
package util.iter;

public final class ScalarFieldType extends FieldType {
    public static final ScalarFieldType SCALAR;
    public static final ScalarFieldType REPEATED_SCALAR;
    public static final ScalarFieldType MESSAGE;
    public static final ScalarFieldType GROUP;
    public static final ScalarFieldType ENUM;

    static {
        REPEATED_SCALAR = new ScalarFieldType(2);
        SCALAR = new ScalarFieldType(2);
        MESSAGE = new ScalarFieldType(2);
        GROUP = new ScalarFieldType(2);
        ENUM = new ScalarFieldType(2);
    }

    public ScalarFieldType(int i) {
        super(i);
    }
}
