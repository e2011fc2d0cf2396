/*
 * Defines two shared BoolFieldType constants, each built with the argument 2 for the z1_2 base
 * constructor.
 */
package util.iter;

import com.google.android.gms.internal.measurement.z1_2;

public final class BoolFieldType extends z1_2 {
    public static final BoolFieldType OPTIONAL_BOOL;
    public static final BoolFieldType REQUIRED_BOOL;
    
    
    public BoolFieldType(int i) {
        super(i);
    }
    
    static {
        OPTIONAL_BOOL = new BoolFieldType(2);
        REQUIRED_BOOL = new BoolFieldType(2);
    }
}
