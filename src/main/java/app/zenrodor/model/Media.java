/*
 * Describes one media item: type, duration, size, dimensions, orientation, MIME type and two
 * string references, on top of the Item fields. These are parcelled after Item's fields in a fixed
 * order. It also builds a Glide cache key from the MIME type, the scaled modified date and the
 * orientation, so a change to any of those three gives a different key.
 */
package app.zenrodor.model;

import android.os.Parcel;
import android.text.TextUtils;

import app.zenrodor.resource.MediaType;

import com.bumptech.glide.load.Key;

public class Media extends Item {

    public static final Creator<Media> CREATOR = new Creator<Media>() {

        @Override
        public Media createFromParcel(Parcel parcel) {
            return new Media(parcel);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
    /**
     * Defaults to PHOTO, which is also what a parcelled null or empty type turns back into.
     */
    public MediaType mMediaType = MediaType.PHOTO;
    public long mDuration = 0;
    public long mSize = 0;

    public String mIdAlbum;

    public int mWidth;

    public int mHeight;

    public int mOrientation;

    public String mMimeType;

    public String mPathOrg;

    public Media() {
    }

    public Media(Parcel parcel) {
        super(parcel);
        String mediaType = parcel.readString();
        // A null or empty type string keeps the PHOTO default; a name matching no MediaType
        // constant makes valueOf throw IllegalArgumentException.
        if (!TextUtils.isEmpty(mediaType)) {
            mMediaType = MediaType.valueOf(mediaType);

        }

        // The remaining reads mirror writeToParcel exactly: duration, size, mIdAlbum, width,
        // height, orientation, MIME type, then mPathOrg.
        mDuration = parcel.readLong();
        mSize = parcel.readLong();
        mIdAlbum = parcel.readString();
        mWidth = parcel.readInt();
        mHeight = parcel.readInt();
        mOrientation = parcel.readInt();
        mMimeType = parcel.readString();
        mPathOrg = parcel.readString();
    }

    public long getDuration() {
        return mDuration;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getIdAlbum() {
        return mIdAlbum;
    }

    public Key getKeyMediaSignature() {
        // Uses getDateModified, the value scaled by 1000, with the MIME type and orientation.
        // MediaSignature replaces a null MIME type, so a missing one does not throw here.
        return new MediaSignature(getMimeType(), getDateModified(), getOrientation());
    }

    public MediaType getMediaType() {
        return this.mMediaType;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public String getPathOrg() {
        return mPathOrg;
    }

    public long getSize() {
        return this.mSize;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setIdAlbum(String idAlbum) {
        mIdAlbum = idAlbum;
    }

    public void setMediaType(MediaType mediaType) {
        mMediaType = mediaType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setPathOrg(String pathOrg) {
        mPathOrg = pathOrg;
    }

    public void setSize(long size) {
        this.mSize = size;

    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // A null type is written as a null string, so the reader falls back to PHOTO instead of
        // failing.
        if (this.mMediaType != null) {
            parcel.writeString(this.mMediaType.toString());
        } else {
            parcel.writeString(null);
        }

        parcel.writeLong(mDuration);
        parcel.writeLong(mSize);
        parcel.writeString(mIdAlbum);
        parcel.writeInt(mWidth);
        parcel.writeInt(mHeight);
        parcel.writeInt(mOrientation);
        parcel.writeString(mMimeType);
        parcel.writeString(mPathOrg);
    }
}
