/*
 * Parcelable record of three ints and two strings, written as numbered fields between an object
 * header and its finish call. CREATOR comes from the shared factory selected by 7.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelData extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelData> CREATOR = new CreatorFactory((byte)7);
    public final int format;
    public final int level;
    public final String label;
    public final String hint;
    public final int flags;

    public ParcelData(int version, int type, int firmware, String labelText, String hintText) {
        format = version;
        level = type;
        label =  labelText;
        hint =  hintText;
        // The constructor's third argument is stored here and written as field 5, after the two
        // strings.
        flags = firmware;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned start must be passed to finishObjectHeader once every field is written.
        int start = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        // Field ids 1, 2 and 5 hold the ints and 3 and 4 the strings; a reader depends on these
        // ids.
        SafeParcelWriter.H(parcel, 1, 4);
        parcel.writeInt(format);
        SafeParcelWriter.H(parcel, 2, 4);
        parcel.writeInt(level);
        SafeParcelWriter.B(parcel, 3, label);
        SafeParcelWriter.B(parcel, 4, hint);
        SafeParcelWriter.H(parcel, 5, 4);
        parcel.writeInt(flags);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
