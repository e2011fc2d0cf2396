/*
 * Media entry that extends BaseItem with a photo/video kind, file size, duration, caption,
 * dimensions, orientation and two paths. All of these are parceled after the BaseItem data. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, so any added
 * field must take the same position in both. toCacheKey builds a DataCacheKey from orientation,
 * the seconds-based time converted to milliseconds, and path.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.CreatorFactory;

public final class MediaItem extends BaseItem {

    public static final Parcelable.Creator<MediaItem> CREATOR = new CreatorFactory(10);
    public String caption;

    public int width;

    public int height;

    public int orientation;

    public String path;

    public String thumbnailPath;

    /**
     * The kind is 1 for photo, 2 for video and 0 for none; the default constructor chooses 1.
     */
    public int mediaType;

    public long fileSize;

    public long durationMillis;
    public MediaItem() {
        this.mediaType = 1;
        this.fileSize = 0L;
        this.durationMillis = 0L;
    }

    public final DataCacheKey toCacheKey() {
        // getTimeMillis is timeSeconds times 1000, so the separate timeMillis field plays no part
        // in the key.
        return new DataCacheKey(this.orientation, this.getTimeMillis(), this.path);
    }

    @Override public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // mediaType 0 writes a null type string. 1 and 2 write PHOTO or VIDEO, and anything
        // else throws.
        if (this.mediaType != 0) {
            String s;
            switch (this.mediaType) {
                case 1: {
                    s = "PHOTO";
                    break;
                }
                case 2: {
                    s = "VIDEO";
                    break;
                }
                default: {
                    throw null;
                }
            }
            parcel.writeString(s);
        } else {
            parcel.writeString(null);
        }
        parcel.writeLong(this.fileSize);
        parcel.writeLong(this.durationMillis);
        parcel.writeString(this.caption);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.orientation);
        parcel.writeString(this.path);
        parcel.writeString(this.thumbnailPath);
    }

    public MediaItem(Parcel parcel) {
        super(parcel);
        String s = parcel.readString();
        // A null or unrecognized string yields 0, so an item of kind 0, written as null, reads
        // back as 0.
        this.mediaType = "PHOTO".equals(s) ? 1 : ("VIDEO".equals(s) ? 2 : 0);
        this.fileSize = parcel.readLong();
        this.durationMillis = parcel.readLong();
        this.caption = parcel.readString();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.orientation = parcel.readInt();
        this.path = parcel.readString();
        this.thumbnailPath = parcel.readString();
    }

}
