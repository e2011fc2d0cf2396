/*
 * Exposes one half of a flat, interleaved pair table as a read-only indexed collection of length
 * entries. get maps an entry index to a table slot and rejects a null slot.
 */
package unnamed;

import java.util.Objects;

public final class ArrayEntries extends ImmutableCollectionBase{
	public final transient int length;
	public final transient Object[] table;
	public final transient boolean keysFirst;

	public ArrayEntries(Object[] table,int keysFirst,int length){
		this.table = table;
		this.keysFirst = keysFirst!=0;
		this.length = length;
	}

	@Override
	public final Object get(int index){
		GeneralUtils.checkElementIndex(index,this.length);
		// Entry n sits at slot 2n, or at 2n+1 when keysFirst is set; for example, index 3 with
		// keysFirst reads slot 7.
		index = (index<<1)+(this.keysFirst?1:0);
		Object obj = this.table[index];
		Objects.requireNonNull(obj);
		return obj;
	}

	@Override
	public final int size(){
		return this.length;
	}

	@Override
	public final boolean isPartial(){
		return true;
	}
}
