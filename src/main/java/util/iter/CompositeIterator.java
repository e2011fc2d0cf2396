/*
 * One Iterator class whose kind, fixed at construction, chooses among six sources. These are a
 * FieldDescriptor's children (0), a ViewGroup's children (1), a ReadableList (2), a CD that caches
 * items from an inner iterator (3), an array (4), and an iterator with a leading skip count (5 or
 * any other value). hasNext and next switch on the same kind values, and index is the only mutable
 * state. remove works only for kind 1.
 */
package util.iter;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.CD;

import java.util.Iterator;
import java.util.NoSuchElementException;

import util.check.NullChecks;
import util.collect.ReadableList;
import util.sequence.SkippingSequence;

public class CompositeIterator implements Iterator<Object> {
    public final int kind;
    /**
     * For kind 0 this is the number of children left, counting down. For kind 5 it is the number
     * of items still to skip. For the other kinds it is the next position to read.
     */
    public int index;
    public final Object source;

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                if (this.index > 0) {
                    return true;
                }
                return false;
            case 1:
                int i = this.index;
                if (i < ((ViewGroup) this.source).getChildCount()) {
                    return true;
                }
                return false;
            case 2:
                int i_ = this.index;
                if (i_ < ((ReadableList) this.source).size()) {
                    return true;
                }
                return false;
            case 3:
                int i2 = this.index;
                CD cached = (CD) this.source;
                // More items exist if the cache still has unread entries or the inner iterator can
                // supply another one.
                if (i2 < cached.A.size() || cached.B.hasNext()) {
                    return true;
                }
                return false;
            case 4:
                if (this.index < ((Object[]) this.source).length) {
                    return true;
                }
                return false;
            default:
                // Pending items are skipped first and the remaining count is saved, so the skip
                // happens only once across calls; e.g. a skip of 2 over a, b, c leaves index 0 and
                // reports c.
                Iterator it = (Iterator) this.source;
                int i3 = this.index;
                while (i3 > 0 && it.hasNext()) {
                    it.next();
                    i3--;
                }
                this.index = i3;
                return it.hasNext();
        }
    }

    /**
     * index starts at 0; kinds 1 and 2 have no dedicated constructor and are built here.
     */
    public CompositeIterator(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    public CompositeIterator(CD cached) {
        this.kind = 3;
        this.source = cached;
    }

    /**
     * Takes a fresh iterator from the sequence's source and keeps its skipCount, which hasNext or
     * next consumes lazily.
     */
    public CompositeIterator(SkippingSequence sequence) {
        this.kind = 5;
        this.source = sequence.source.iterator();
        this.index = sequence.skipCount;
    }

    public CompositeIterator(Object[] objArr) {
        this.kind = 4;
        NullChecks.checkNotNull(objArr, "array");
        this.source = objArr;
    }

    public CompositeIterator(FieldDescriptor descriptor) {
        this.kind = 0;
        this.source = descriptor;
        this.index = descriptor.getCount();
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.kind) {
            case 0:
                FieldDescriptor descriptor = (FieldDescriptor) this.source;
                int i = this.index;
                this.index = i - 1;
                // The old value i picks the child at count minus i, giving 0, 1, 2 in order; e.g.
                // with 3 children the first call reads child 0.
                return descriptor.getChild(descriptor.getCount() - i);
            case 1:
                ViewGroup viewGroup = (ViewGroup) this.source;
                int i2 = this.index;
                this.index = i2 + 1;
                View childAt = viewGroup.getChildAt(i2);
                // A null child means the index passed the last view, and that is reported as
                // IndexOutOfBoundsException.
                if (childAt != null) {
                    return childAt;
                }
                throw new IndexOutOfBoundsException();
            case 2:
                if (hasNext()) {
                    Object obj = ((ReadableList) this.source).get(this.index);
                    this.index++;
                    return obj;
                } else {
                  throw new NoSuchElementException();
                }

            case 3:
                int i3 = this.index;
                CD cached = (CD) this.source;
                if (i3 < cached.A.size()) {
                    Object obj = cached.A.get(this.index);
                    this.index++;
                    return obj;
                }
                // On a cache miss, one item is pulled from the inner iterator into the cache and
                // the recursive call returns it. Any exception from that pull propagates to the
                // caller.
                cached.A.add(cached.B.next());
                return next();
            case 4:
                try {
                    Object[] objArr = (Object[]) this.source;
                    int i4 = this.index;
                    this.index = i4 + 1;
                    return objArr[i4];
                } catch (ArrayIndexOutOfBoundsException e2) {
                    // The increment is undone, so a failed read leaves index at the array length.
                    this.index--;
                    throw new NoSuchElementException(e2.getMessage());
                }
            default:
                Iterator it = (Iterator) this.source;
                int i5 = this.index;
                while (i5 > 0 && it.hasNext()) {
                    it.next();
                    i5--;
                }
                this.index = i5;
                // The same skip as in hasNext runs here, so next works without a prior hasNext
                // call.
                return it.next();
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                // Removes the view returned by the last next and steps index back, so the next
                // call still reads the child that shifted into that slot.
                int i = this.index - 1;
                this.index = i;
                ((ViewGroup) this.source).removeViewAt(i);
                return;
            case 2:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 3:
                throw new UnsupportedOperationException();
            case 4:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
