/*
 * Abstract z1_2 subclass that forwards its int argument directly to the base.
 */
package util.iter;

import com.google.android.gms.internal.measurement.z1_2;

public abstract class MapFieldType extends z1_2 {
    public MapFieldType(int i) {
        super(i);
    }

}
