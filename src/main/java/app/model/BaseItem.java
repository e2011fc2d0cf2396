/*
 * Parcelable item that adds a key, description, title and numeric type to the TimedRecord fields.
 * Equality and hashing use only the key and the exact class, so other fields never affect
 * matching. writeToParcel appends its fields after the superclass fields, in the same order the
 * Parcel constructor reads them back, and writes type as a name string.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import app.parcel.CreatorFactory;
import app.util.ExceptionHelper;

public class BaseItem extends TimedRecord {

    public static final Parcelable.Creator<BaseItem> CREATOR = new CreatorFactory(9);
    public String key;

    public String description;
    public String title;

    /**
     * Type codes run from 1 to 6; writeToParcel maps each one to a name and throws
     * NullPointerException for any other value.
     */
    public int type = 1;
    public BaseItem() {
        this.description = "";
    }

    public BaseItem(Parcel parcel) {
        super(parcel);
        this.key = parcel.readString();
        this.description = parcel.readString();
        this.title = parcel.readString();
        // The name string written by writeToParcel is turned back into a code by
        // ExceptionHelper.parseType.
        this.type = ExceptionHelper.parseType(parcel.readString());
    }

    public String getTitle() {
        return title;
    }

    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        // Because classes are compared with getClass, a subclass instance never equals a plain
        // BaseItem, even when the keys are the same.
        if(o != null && this.getClass() == o.getClass()) {
            return Objects.equals(this.key, ((BaseItem)o).key);
        }
        return false;
    }

    public final int hashCode() {
        return Objects.hash(new Object[]{this.key});
    }

    @Override public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.key);
        parcel.writeString(this.description);
        parcel.writeString(this.title);
        String s;
        switch(this.type) {
            case 1: {
                s = "NORMAL";
                break;
            }
            case 2: {
                s = "PRIVACY";
                break;
            }
            case 3: {
                s = "STAR";
                break;
            }
            case 4: {
                s = "ADS";
                break;
            }
            case 5: {
                s = "HEADER";
                break;
            }
            case 6: {
                s = "TRASH";
                break;
            }
            default: {
                throw null;
            }
        }
        parcel.writeString(s);
    }
}
