/*
 * Base Parcelable record holding a time in seconds, an optional time in milliseconds and two text
 * fields. The subclasses here call the Parcel constructor and writeToParcel first, so these four
 * values lead every parcel in a fixed order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.CreatorFactory;

public class TimedRecord implements Parcelable
{

    public static final Parcelable.Creator<TimedRecord> CREATOR = new CreatorFactory(8);
    public long timeSeconds = 0L;
    public long timeMillis = 0L;
    public String text;
    public String subtitle;
    public TimedRecord(){}

    public TimedRecord(Parcel parcel) {
        this.timeSeconds = parcel.readLong();
        this.timeMillis = parcel.readLong();
        this.text = parcel.readString();
        this.subtitle = parcel.readString();
    }

    public final long getTimeMillis() {
        // Converts seconds to milliseconds; for example, 1700 seconds gives 1,700,000.
        return this.timeSeconds * 1000L;
    }
    // Falls back to the seconds-based time when no millisecond value is set.
    public final long getEffectiveTime() {
        long millis = this.timeMillis;
        // A timeMillis of exactly 0 counts as unset.
        return millis == 0L ? this.getTimeMillis() : millis;
    }

    @Override public final int describeContents() {
        return 0;
    }
    @Override public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.timeSeconds);
        parcel.writeLong(this.timeMillis);
        parcel.writeString(this.text);
        parcel.writeString(this.subtitle);
    }
}
