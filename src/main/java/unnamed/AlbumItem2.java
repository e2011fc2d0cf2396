package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an album (GalleryAlbum) and a media item (MediaItem2) share, so that lists, selections and
 * parcels can hold either.
 */
public class AlbumItem2 implements Parcelable {

    public static final Parcelable.Creator<AlbumItem2> CREATOR = new Parcelable.Creator<AlbumItem2>() {
        @Override
        public AlbumItem2 createFromParcel(Parcel parcel) {
            return new AlbumItem2(parcel);
        }

        @Override
        public AlbumItem2[] newArray(int size) {
            return new AlbumItem2[size];
        }
    };

    public String id;
    public String path;
    public String name;
    public String title;
    public String summary;
    /** The transition name and request key of the item's thumbnail. */
    public String key;
    public int source;
    /**
     * Where the album or item lives: 1 a plain file or URI, 2 a hidden (or cloud) folder or file,
     * 3 the favorites, 6 the trash. Plain unless set otherwise.
     */
    public int type = 1;
    public int count;
    /** Seconds. */
    public long timestamp;

    public AlbumItem2() {
    }

    public AlbumItem2(Parcel parcel) {
        id = parcel.readString();
        path = parcel.readString();
        name = parcel.readString();
        title = parcel.readString();
        summary = parcel.readString();
        key = parcel.readString();
        source = parcel.readInt();
        type = parcel.readInt();
        count = parcel.readInt();
        timestamp = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(path);
        parcel.writeString(name);
        parcel.writeString(title);
        parcel.writeString(summary);
        parcel.writeString(key);
        parcel.writeInt(source);
        parcel.writeInt(type);
        parcel.writeInt(count);
        parcel.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    /** Milliseconds. */
    public long lastModified() {
        return timestamp * 1000L;
    }
}
