/*
 * Saved state for a fragment pager: the current page position plus the adapter's own parcelable
 * state, layered on top of the parent view's saved state. The parcel constructor and writeToParcel
 * must keep the same order: parent state, then position, then adapterState.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class FragmentPagerSavedState extends BaseSavedState {
    public static final Parcelable.Creator<FragmentPagerSavedState> CREATOR = new SavedStateCreator((byte) 20);
    public Parcelable adapterState;
    public int position;

    public FragmentPagerSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    public FragmentPagerSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // A null loader falls back to this class's loader so that adapterState can still be
        // rebuilt.
        if (classLoader == null) {
            classLoader = FragmentPagerSavedState.class.getClassLoader();
        }
        this.position = parcel.readInt();
        this.adapterState = parcel.readParcelable(classLoader);
    }

    @Override
    public final String toString() {
        // Builds debug text that contains the object's identity hash in hex and its position.
        StringBuilder sb = new StringBuilder("FragmentPager.SavedState{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" position=");
        return AlbumTypes.appendAndBuild(this.position, "}", sb);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The parent state is written first because the parcel constructor calls super before it
        // reads its own fields.
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.position);
        parcel.writeParcelable(this.adapterState, i);
    }
}
