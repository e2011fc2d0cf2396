/*
 * Wraps a ListIterator so elements stepped over backwards pass through the source list's mapper.
 * Index queries and hasPrevious go straight to the delegate. set and add always throw, so nothing
 * can be written through it.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ListIterator;

public final class MappingListIterator extends IteratorWrapper implements ListIterator{
	public final byte mode;
	public final AbstractList source;

	public MappingListIterator(AbstractList source, ListIterator iterator, byte mode){
		super(iterator,(byte)1);
		this.mode = mode;
		this.source = source;
	}

	@Override
	public final Object transform(Object object){
		// Mode 0 reads the mapper from a MappedSourceA, and any other mode from a MappedSourceB.
		// The source must be of the matching type, or the cast throws.
		switch(this.mode){
		case(0):
			return ((Mapper)((MappedSourceA)this.source).mapper).apply(object);
		default:
			return ((Mapper)((MappedSourceB)this.source).mapper).apply(object);
		}
	}

	@Override
	public final boolean hasPrevious(){
		return ((ListIterator)this.delegate).hasPrevious();
	}

	@Override
	public final int nextIndex(){
		return ((ListIterator)this.delegate).nextIndex();
	}

	@Override
	public final Object previous(){
		// Backward steps return the mapped value, not the raw delegate element.
		Object object = ((ListIterator)this.delegate).previous();
		return this.transform(object);
	}

	@Override
	public final int previousIndex(){
		return ((ListIterator)this.delegate).previousIndex();
	}

	@Override
	public final void set(Object object){
		throw new UnsupportedOperationException();
	}

	@Override
	public final void add(Object object){
		throw new UnsupportedOperationException();
	}
}
