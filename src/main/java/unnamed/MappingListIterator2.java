/*
 * Iterates a mapped list view by wrapping another ListIterator and passing each element returned
 * by previous() through the source list's BundleFunction. Kind 0 reads that function from a
 * MappedSequentialList, and any other kind reads it from a MappedRandomAccessList. Index queries
 * go straight to the delegate, and add and set always throw, so no writes pass through.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ListIterator;

public final class MappingListIterator2 extends TransformingIterator
        implements ListIterator {

    public final byte kind;
    public final AbstractList source;

    public MappingListIterator2(final AbstractList source,
                                ListIterator iterator,
                                final byte kind) {
        super(iterator, (byte)0);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object mapValue(Object o) {
        // The function field is read on every call, so the source must be the list class the kind
        // names, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0: {
                return ((BundleFunction)((MappedSequentialList)this.source).function)
                        .apply(o);
            }
            default: {
                return ((BundleFunction)((MappedRandomAccessList)this.source).function)
                        .apply(o);
            }
        }
    }

    @Override
    public final void add(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasPrevious() {
        return ((ListIterator)this.delegate).hasPrevious();
    }

    @Override
    public final int nextIndex() {
        return ((ListIterator)this.delegate).nextIndex();
    }

    @Override
    public final Object previous() {
        return this.mapValue(((ListIterator)this
                .delegate).previous());
    }

    @Override
    public final int previousIndex() {
        return ((ListIterator)this.delegate).previousIndex();
    }

    @Override
    public final void set(Object o) {
        throw new UnsupportedOperationException();
    }

}
