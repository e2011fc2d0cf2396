/*
 * Both methods ignore kind. createFromParcel always builds a GalleryAlbum from the parcel, and
 * newArray always returns a GalleryAlbum array of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator picked by kind; kind 2 makes GalleryAlbum.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final byte kind;

    public ParcelCreator(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new GalleryAlbum(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new GalleryAlbum[size];
    }
}
