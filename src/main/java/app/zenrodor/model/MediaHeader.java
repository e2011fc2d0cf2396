/*
 * Adds no fields to BaseItem. Its own CREATOR and Parcel constructor make unparcelling yield a
 * MediaHeader rather than a plain BaseItem, with the same fields in the same order.
 */
package app.zenrodor.model;

import android.os.Parcel;

public class MediaHeader extends BaseItem {

    public static final Creator<MediaHeader> CREATOR = new Creator<MediaHeader>() {

        @Override
        public MediaHeader createFromParcel(Parcel parcel) {
            return new MediaHeader(parcel);
        }

        @Override
        public MediaHeader[] newArray(int size) {
            return new MediaHeader[size];
        }
    };

    public MediaHeader() {
    }

    public MediaHeader(Parcel parcel) {
        super(parcel);

    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

    }

}
