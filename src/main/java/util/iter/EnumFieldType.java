/*
 * Declares four shared EnumFieldType constants, each built with the argument 2 and passed through
 * MapFieldType to the z1_2 base.
 */
package util.iter;

public final class EnumFieldType extends MapFieldType {
    public static final EnumFieldType MAP_VALUE;
    public static final EnumFieldType MAP_REPEATED;
    public static final EnumFieldType MAP_OPTIONAL;
    public static final EnumFieldType MAP_KEY;
    
    public EnumFieldType(int i) {
        super(i);
    }
    
    static {
        MAP_KEY = new EnumFieldType(2);
        MAP_VALUE = new EnumFieldType(2);
        MAP_REPEATED = new EnumFieldType(2);
        MAP_OPTIONAL = new EnumFieldType(2);
    }

}
