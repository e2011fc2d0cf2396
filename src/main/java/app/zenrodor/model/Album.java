/*
 * Extends Item with a media count, an id list, a modified time and a pinned time. These are
 * carried through a Parcel after Item's own fields. The CREATOR rebuilds an Album by reading the
 * fields in the order writeToParcel wrote them.
 */
package app.zenrodor.model;

import android.os.Parcel;

import java.util.ArrayList;

public class Album extends Item {

    public static final Creator<Album> CREATOR = new Creator<Album>() {

        @Override
        public Album createFromParcel(Parcel parcel) {
            return new Album(parcel);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }


    };
    /**
     * Not written to the parcel, so it is null in an Album rebuilt from one.
     */
    public ArrayList<Media> mDisplayMedias;

    /**
     * Stays -1 until a count is set.
     */
    public int mNumber = -1;
    public ArrayList<String> mIds = new ArrayList<>();

    public long mAlbumDateMofified;

    public long mTimePinned;

    public Album() {
    }

    /**
     * Reads in the exact order writeToParcel writes: int count, long modified time, id list, long
     * pinned time. Changing one side without the other misreads every later field.
     */
    public Album(Parcel parcel) {
        super(parcel);

        mNumber = parcel.readInt();
        mAlbumDateMofified = parcel.readLong();
        mIds = parcel.readArrayList(String.class.getClassLoader());
        mTimePinned = parcel.readLong();

    }

    public long getAlbumDateMofified() {
        return this.mAlbumDateMofified;
    }

    public ArrayList<Media> getDisplayMedias() {
        return this.mDisplayMedias;
    }

    public ArrayList<String> getIds() {
        return this.mIds;
    }

    public int getNumber() {
        return this.mNumber;
    }

    public String getPath() {
        // Returns the path field inherited from Item.
        return this.mPath;
    }

    public long getTimePinned() {
        return this.mTimePinned;
    }

    public void setAlbumDateMofified(long albumDateModified) {
        this.mAlbumDateMofified = albumDateModified;
    }

    public void setDisplayMedias(ArrayList<Media> displayMedias) {
        this.mDisplayMedias = displayMedias;
    }

    public void setIds(ArrayList<String> ids) {
        this.mIds = ids;
    }

    public void setNumber(int number) {
        this.mNumber = number;
    }

    public void setPath(String path) {
        super.setPath(path);
    }

    public void setTimePinned(long timePinned) {
        this.mTimePinned = timePinned;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.mNumber);
        parcel.writeLong(this.mAlbumDateMofified);
        parcel.writeList(this.mIds);
        parcel.writeLong(this.mTimePinned);

    }


}
