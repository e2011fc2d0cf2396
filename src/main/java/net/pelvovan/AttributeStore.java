/*
 * Keeps string-keyed attribute values in a ConcurrentHashMap and implements AttributeSetter.
 * setAttribute stores a non-null value and treats a null value as removal of that key. toString
 * prints the map in either mode. The int constructor sets mode 1 and passes its argument with a
 * label to c2_2.s.
 */
package net.pelvovan;

import com.google.android.gms.internal.measurement.c2_2;

import java.util.concurrent.ConcurrentHashMap;

public final class AttributeStore implements AttributeSetter
{
   public final ConcurrentHashMap attributes;
   public final int mode;

    public AttributeStore()
    {
        this.mode = 0;
        this.attributes = new ConcurrentHashMap();
    }

    public AttributeStore(int i)
    {
        this.mode = 1;
        this.attributes = new ConcurrentHashMap();
        c2_2.s(i, "Default max per route");
    }

    @Override
    public void setAttribute(Object obj, String str)
    {
        ConcurrentHashMap concurrenthashmap = this.attributes;
        if (obj != null)
        {
            concurrenthashmap.put(str, obj);
        } else
        {
            concurrenthashmap.remove(str);
        }
    }

    @Override
    public final String toString()
    {
        switch (this.mode)
        {
        default:
            return attributes.toString();

        case 0:
            return attributes.toString();
        }
    }
}
