/*
 * Read-only window onto another immutable list that copies no elements. It shares the original's
 * backing array and moves every index by offset. The window's own length bounds each index check,
 * and nested sublists go straight to the original list, so views never form chains.
 */
package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

public final class ImmutableSubList extends ImmutableListBase {
    /**
     * Marked transient, so default Java serialization skips this field.
     */
    public final transient int length;
    public final ImmutableListBase original;
    public final transient int offset;

    public ImmutableSubList(ImmutableListBase list, int offset, int length) {
        super((byte) 0);
        this.original = list;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object[] internalArray() {
        return this.original.internalArray();
    }

    @Override
    public final int internalArrayEnd() {
        // The window ends at the original's start plus offset plus length; for example start 5,
        // offset 2 and length 3 give the range 7 to 10.
        return this.original.internalArrayStart() + this.offset + this.length;
    }

    @Override
    public final int internalArrayStart() {
        return this.original.internalArrayStart() + this.offset;
    }

    @Override
    public final Object get(int index) {
        // Indices are checked against the window length, so an index beyond the window is rejected
        // even when the original list has an element there.
        IndexChecks.checkElementIndex(index, this.length);
        return this.original.get(index + this.offset);
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final ImmutableListBase subList(int fromIndex, int toIndex) {
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, this.length);
        int i = this.offset;
        // The offset is added to both bounds: subList(2, 5) on a view with offset 3 becomes
        // original.subList(5, 8).
        return this.original.subList(fromIndex + i, toIndex + i);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
