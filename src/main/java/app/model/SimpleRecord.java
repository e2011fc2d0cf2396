/*
 * Adds no fields to TimedRecord, so its parcel form is exactly the four TimedRecord values, under
 * its own CREATOR.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.CreatorFactory;

public final class SimpleRecord extends TimedRecord {

    public static final Parcelable.Creator<SimpleRecord> CREATOR = new CreatorFactory(11);
    public SimpleRecord() {
    }
    public SimpleRecord(final Parcel parcel) {
        super(parcel);
    }
}
