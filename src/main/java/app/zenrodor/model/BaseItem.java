/*
 * Parcelable base that holds two dates and two header strings, written to and read from a Parcel
 * in one fixed order. Album, Media and MediaHeader call the Parcel constructor and writeToParcel
 * through super first, then add their own fields, so this order must stay stable.
 */
package app.zenrodor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseItem implements Parcelable {

    public static final Creator<BaseItem> CREATOR = new Creator<BaseItem>() {

        @Override
        public BaseItem createFromParcel(Parcel parcel) {
            return new BaseItem(parcel);
        }

        @Override
        public BaseItem[] newArray(int size) {
            return new BaseItem[size];
        }
    };
    public long mDateModified;
    public long mDateTaken;

    public String mHeader;

    public String mHeaderDisplay;

    public BaseItem() {
        mDateModified = 0;
        mDateTaken = 0;
    }

    public BaseItem(Parcel parcel) {
        mDateModified = parcel.readLong();
        mDateTaken = parcel.readLong();
        mHeaderDisplay = parcel.readString();
        mHeader = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDateModified() {
        // Scales the stored value by 1000, so a stored 1600000000 is returned as 1600000000000.
        return mDateModified * 1000;
    }

    public long getDateTaken() {
        // A zero taken date falls back to the scaled modified date. A nonzero one is returned as
        // stored, without the factor of 1000.
        if (mDateTaken == 0) {
            return getDateModified();
        }
        return mDateTaken;
    }

    public String getHeader() {
        return mHeader;
    }

    public String getHeaderDisplay() {
        return mHeaderDisplay;
    }

    public void setDateModified(long dateModified) {
        mDateModified = dateModified;
    }

    public void setDateTaken(long dateTaken) {
        mDateTaken = dateTaken;
    }

    public void setHeader(String header) {
        mHeader = header;
    }

    public void setHeaderDisplay(String header) {
        mHeaderDisplay = header;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The order is modified date, taken date, header display, header, matching the Parcel
        // constructor; the raw modified date is written, not the scaled one.
        parcel.writeLong(mDateModified);
        parcel.writeLong(mDateTaken);
        parcel.writeString(mHeaderDisplay);
        parcel.writeString(mHeader);

    }

}
