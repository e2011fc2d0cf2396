/*
 * Describes a field structure with names, options, flags and indexed children; CompositeIterator
 * reads getChild from 0 up to getCount minus one.
 */
package util.iter;

import com.google.android.gms.internal.measurement.z1_2;

import java.util.List;

public interface FieldDescriptor {

    String getName();

    boolean isPacked();

    int indexOfName(String str);

    z1_2 getFieldType();

    int getCount();

    String getNameAt(int i);

    List getAnnotations();

    boolean isRequired();

    List getOptions(int i);

    FieldDescriptor getChild(int i);

    boolean hasField(int i);

}
