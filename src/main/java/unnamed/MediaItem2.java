package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.zenrodor.model.MediaSignature;

import com.bumptech.glide.load.Key;

/**
 * One photo or video as the gallery lists it: a MediaStore row, a favorite or trash row, a hidden
 * (privacy) file, a cloud file or a plain URI.
 */
public class MediaItem2 extends AlbumItem2 {

    public static final Parcelable.Creator<MediaItem2> CREATOR = new Parcelable.Creator<MediaItem2>() {
        @Override
        public MediaItem2 createFromParcel(Parcel parcel) {
            return new MediaItem2(parcel);
        }

        @Override
        public MediaItem2[] newArray(int size) {
            return new MediaItem2[size];
        }
    };

    public String mimeType;
    public String albumId;
    /** Where a trash item came from; restore moves it back there. */
    public String originalPath;
    public String fileKey;
    public String parentPath;
    public String relativePath;
    public String metadata;
    /** 1 for an image, 2 for a video. */
    public int mediaType = 1;
    public int imageType;
    public int width;
    public int height;
    public int orientation;
    public int index;
    public long size;
    /** Seconds, as MediaStore keeps it. */
    public long dateModified;
    /** Milliseconds, as MediaStore keeps it. */
    public long dateTaken;
    public long duration;
    public long generation = -1L;

    public MediaItem2() {
    }

    public MediaItem2(Parcel parcel) {
        super(parcel);
        mimeType = parcel.readString();
        albumId = parcel.readString();
        originalPath = parcel.readString();
        fileKey = parcel.readString();
        parentPath = parcel.readString();
        relativePath = parcel.readString();
        metadata = parcel.readString();
        mediaType = parcel.readInt();
        imageType = parcel.readInt();
        width = parcel.readInt();
        height = parcel.readInt();
        orientation = parcel.readInt();
        index = parcel.readInt();
        size = parcel.readLong();
        dateModified = parcel.readLong();
        dateTaken = parcel.readLong();
        duration = parcel.readLong();
        generation = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(mimeType);
        parcel.writeString(albumId);
        parcel.writeString(originalPath);
        parcel.writeString(fileKey);
        parcel.writeString(parentPath);
        parcel.writeString(relativePath);
        parcel.writeString(metadata);
        parcel.writeInt(mediaType);
        parcel.writeInt(imageType);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(orientation);
        parcel.writeInt(index);
        parcel.writeLong(size);
        parcel.writeLong(dateModified);
        parcel.writeLong(dateTaken);
        parcel.writeLong(duration);
        parcel.writeLong(generation);
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getDateModifiedMillis() {
        return dateModified * 1000L;
    }

    @Override
    public long lastModified() {
        return getDateModifiedMillis();
    }

    /** The taken date in milliseconds, or the modified date where no taken date was read. */
    public long getDateTaken() {
        return dateTaken > 0L ? dateTaken : getDateModifiedMillis();
    }

    /**
     * What Glide loads: for a Drive item its preview when it has one, else its file (as the app's Glide module reads
     * them from Drive); a URI for content items, a File for hidden files, else the path.
     */
    public Object loadModel() {
        DriveMediaUri drive = DriveMediaUri.parse(path);
        if (drive != null) {
            return drive.getThumbnail() != null ? drive.getThumbnail() : drive;
        }
        if (path != null && path.contains("://")) {
            return Uri.parse(path);
        }
        // A hidden file goes to Glide as a File, which the app's Glide module decrypts.
        if (type == 2 && path != null) {
            return new java.io.File(path);
        }
        return path;
    }

    /** Changes when the file is edited, so a cached thumbnail is not reused. */
    public Key getSignature() {
        return new MediaSignature(mimeType, dateModified, orientation);
    }

    /** The key of the item's cached image; it changes when the file is edited. */
    public Key cacheKey() {
        return getSignature();
    }

    /** The same item: same id and path. */
    public boolean isSameAs(MediaItem2 other) {
        return other != null && TextUtils.equals(id, other.id) && TextUtils.equals(path, other.path);
    }

    /** The same item, unchanged since it was read. */
    public boolean isSameContent(MediaItem2 other) {
        return isSameAs(other) && dateModified == other.dateModified && size == other.size
                && orientation == other.orientation && TextUtils.equals(name, other.name);
    }
}
