/*
 * Abstract z1_2 subclass whose constructor always passes 0 to the base.
 */
package util.iter;

import com.google.android.gms.internal.measurement.z1_2;

public abstract class ProtoEnumBase extends z1_2 {
    protected ProtoEnumBase() {
        super(0);
    }
}
