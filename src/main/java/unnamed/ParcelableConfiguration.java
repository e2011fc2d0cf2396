/*
 * Holds a configuration keyed by an int qualifier, with entries indexed by name in a sorted
 * TreeMap and an optional sorted name list. Instances order by qualifier and are equal on
 * qualifier, entry map and names array. They are written to a Parcel as fields 2 to 4 through
 * ParcelWriter.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;
import java.util.TreeMap;

public final class ParcelableConfiguration extends SafeParcelableBase implements Comparable {
    public static final Parcelable.Creator<ParcelableConfiguration> CREATOR = new CreatorFactory((byte) 11);
    public final ConfigEntry[] entries;
    public final TreeMap entriesByKey;
    public final String[] names;
    public final int qualifier;

    public ParcelableConfiguration(int qualifier, ConfigEntry[] entries, String[] names) {
        this.qualifier = qualifier;
        this.entries = entries;
        this.entriesByKey = new TreeMap();
        // A later entry with the same name replaces the earlier one in entriesByKey while entries
        // keeps both, so equals and toString see only the last.
        for (ConfigEntry entry : entries) {
            this.entriesByKey.put(entry.name, entry);
        }
        this.names = names;
        if (names != null) {
            // Sorts the caller's array in place, since names holds that same reference.
            Arrays.sort(names);
        }
    }

    @Override
    public final int compareTo(Object obj) {
        // The sign of the difference gives the order: qualifiers 5 and 3 give 2, so the first
        // sorts after the second.
        return this.qualifier - ((ParcelableConfiguration) obj).qualifier;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ParcelableConfiguration)) {
            return false;
        }
        ParcelableConfiguration other = (ParcelableConfiguration) obj;
        return this.qualifier == other.qualifier && EqualityUtils.areEqual(this.entriesByKey, other.entriesByKey) && Arrays.equals(this.names, other.names);
    }

    @Override
    public final String toString() {
        // Produces, for example, "Configuration(7, (e1, e2, ), (a, b, ))", with a trailing ", "
        // after each item, entries in name order, and "null" when names is absent.
        StringBuilder sb = new StringBuilder("Configuration(");
        sb.append(this.qualifier);
        sb.append(", (");
        Collection<ConfigEntry> values = this.entriesByKey.values();
        for (ConfigEntry entry : values) {
            sb.append(entry);
            sb.append(", ");
        }
        sb.append("), (");
        String[] names = this.names;
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                sb.append(names[i]);
                sb.append(", ");
            }
        } else {
            sb.append("null");
        }
        sb.append("))");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.qualifier);
        ParcelWriter.writeTypedArray(parcel, 3, this.entries, i);
        ParcelWriter.writeStringArray(parcel, 4, this.names);
        ParcelWriter.finishObject(parcel, start);
    }
}
