/*
 * Immutable settings record that is sent across processes as a Parcelable. Its eight boolean,
 * float, int and String values are written with numbered field headers, ids 2 to 10, inside one
 * object header. Both constructors fill every field, and no setters exist.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConsentSettings extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConsentSettings> CREATOR = new CreatorFactory((byte) 22);
    public final boolean optionC;
    public final boolean optionB;

    public final boolean optionA;

    public final String label;

    public final boolean optionE;

    public final boolean optionF;

    public final int count;

    public final float scale;

    public final boolean optionD;

    public ConsentSettings(boolean optionA, boolean optionB, boolean optionC, float scale, boolean optionD, boolean optionE, boolean optionF) {
        // The short form has no label and no count, so it passes null and -1 for them.
        this(optionA, optionB, null, optionC, scale, -1, optionD, optionE, optionF);
    }

    public ConsentSettings(boolean optionA, boolean optionB, String label, boolean optionC, float scale, int count, boolean optionD, boolean optionE, boolean optionF) {
        this.optionA = optionA;
        this.optionB = optionB;
        this.label = label;
        this.optionC = optionC;
        this.scale = scale;
        this.count = count;
        this.optionD = optionD;
        this.optionE = optionE;
        this.optionF = optionF;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The value returned here marks the open header, and it must be passed to
        // finishObjectHeader after the last field so the object is closed.
        int L = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        // Each fixed-size field is preceded by a header that gives its id and a size of 4 bytes.
        // Booleans go out as int 1 or 0. Ids and order form the wire layout, so changing them
        // breaks readers of existing data.
        SafeParcelWriter.H(parcel, 2, 4);
        parcel.writeInt(this.optionA ? 1 : 0);
        SafeParcelWriter.H(parcel, 3, 4);
        parcel.writeInt(this.optionB ? 1 : 0);
        // The label is written through its own call with no size header, so a null label from the
        // short constructor also passes through this call.
        SafeParcelWriter.B(parcel, 4, this.label);
        SafeParcelWriter.H(parcel, 5, 4);
        parcel.writeInt(this.optionC ? 1 : 0);
        SafeParcelWriter.H(parcel, 6, 4);
        parcel.writeFloat(this.scale);
        SafeParcelWriter.H(parcel, 7, 4);
        parcel.writeInt(this.count);
        SafeParcelWriter.H(parcel, 8, 4);
        parcel.writeInt(this.optionD ? 1 : 0);
        SafeParcelWriter.H(parcel, 9, 4);
        parcel.writeInt(this.optionE ? 1 : 0);
        SafeParcelWriter.H(parcel, 10, 4);
        parcel.writeInt(this.optionF ? 1 : 0);
        SafeParcelWriter.finishObjectHeader(parcel, L);
    }
}
