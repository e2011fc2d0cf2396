/*
 * Abstract z1_2 subclass that passes its int argument unchanged to the base.
 */
package util.iter;

import com.google.android.gms.internal.measurement.z1_2;

public abstract class FieldType extends z1_2 {
    public FieldType(int i) {
        super(i);
    }
}
