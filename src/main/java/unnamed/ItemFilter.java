/*
 * Tests items against a stored string, with the mode choosing the check. Mode 0 casts to
 * GalleryAlbum and passes albums with a non-empty title that does not contain the value, ignoring
 * case. Every other mode passes an AlbumItem2 whose key equals the value exactly.
 */
package unnamed;

import android.text.TextUtils;

import java.util.function.Predicate;

public final class ItemFilter implements Predicate {
    public final byte mode;
    public final String value;

    public ItemFilter(String value, byte mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final boolean test(Object rawItem) {
        byte mode = this.mode;
        String value = this.value;

        switch (mode) {
            case 0:
                GalleryAlbum item = (GalleryAlbum)rawItem;
                // A null or empty title fails the test.
                if (!TextUtils.isEmpty(item.title) && !item.title.toLowerCase().contains(value.toLowerCase())) {
                    return true;
                } else {
                    return false;
                }
            case 1:
                return ((AlbumItem2)rawItem).key.equals(value);
            case 2:
                return ((AlbumItem2)rawItem).key.equals(value);
            default:
                return ((AlbumItem2)rawItem).key.equals(value);
        }
    }
}
