/*
 * Playlist entry that extends BaseItem with a sort order, two dates, tags and an entry list.
 * writeToParcel appends sortOrder, lastModified, entries and dateAdded after the BaseItem data,
 * and the Parcel constructor reads them back in that same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.parcel.CreatorFactory;

public final class Playlist extends BaseItem {

    public static final Parcelable.Creator<Playlist> CREATOR = new CreatorFactory(7);
    public long dateAdded;

    public long lastModified;

    public ArrayList tags;

    public int sortOrder;

    public ArrayList entries;
    public Playlist() {
        // The default sortOrder is -1, and entries starts empty rather than null so that writeList
        // always has a list.
        this.sortOrder = -1;
        this.entries = new ArrayList<>();
    }

    public Playlist(Parcel parcel) {
        super(parcel);
        this.sortOrder = parcel.readInt();
        this.lastModified = parcel.readLong();
        this.entries = new ArrayList<>();
        // readList fills the new list, loading the entry classes through Playlist's class loader.
        parcel.readList(this.entries, Playlist.class.getClassLoader());
        this.dateAdded = parcel.readLong();
    }

    @Override public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.sortOrder);
        parcel.writeLong(this.lastModified);
        parcel.writeList(this.entries);
        parcel.writeLong(this.dateAdded);
    }

    @Override public final String getTitle() {
        return this.title;
    }
}
