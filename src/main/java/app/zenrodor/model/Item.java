package app.zenrodor.model;

import android.os.Parcel;
import android.text.TextUtils;

import app.zenrodor.resource.ItemType;

/**
 * Base of Album and Media: an id, a display name, a path and the kind of list the item belongs to
 * (normal, private, favorite, trash...).
 */
public class Item extends BaseItem {
    public String mId;
    public String mName;
    public String mPath;
    /**
     * Stays NORMAL when no type string is read from a parcel.
     */
    public ItemType mItemType = ItemType.NORMAL;

    public Item() {
    }

    /**
     * After the BaseItem fields, the order must match writeToParcel.
     */
    public Item(Parcel parcel) {
        super(parcel);
        mId = parcel.readString();
        mName = parcel.readString();
        mPath = parcel.readString();
        String itemType = parcel.readString();
        if (!TextUtils.isEmpty(itemType)) {
            mItemType = ItemType.valueOf(itemType);
        }
    }

    public String getId() {
        return mId;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setItemType(ItemType itemType) {
        mItemType = itemType;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPath(String path) {
        mPath = path;
    }

    /**
     * Same order as the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(mId);
        parcel.writeString(mName);
        parcel.writeString(mPath);
        parcel.writeString(mItemType == null ? null : mItemType.name());
    }
}
