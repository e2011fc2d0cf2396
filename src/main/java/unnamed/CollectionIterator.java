/*
 * Iterator over multimap views, where a multimap maps keys to value collections and keeps a
 * running totalSize; kind picks one of six behaviours. Kinds 0 and 3 walk map entries and return
 * them wrapped by the EntryMapView. Kinds 1 and 4 walk entries and return their keys. Kinds 2 and
 * 5 walk one key's value collection. Each removal keeps totalSize equal to the number of values:
 * removing an entry or key subtracts its whole collection's size and clears it, while removing a
 * value subtracts one.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

public class CollectionIterator implements Iterator {
    /**
     * Set to 0 to 5 by the constructors. Any value above 4 takes the default branches, which
     * behave as kind 5.
     */
    public final byte kind;
    public final Object owner;
    /**
     * For kinds 0 and 3, the value collection of the last returned entry; for 1 and 4, that entry
     * itself; for 2 and 5, the collection the iterator was opened on. Kinds 0, 1, 3 and 4 start it
     * as null and reset it to null on remove, which is how a remove without a preceding next is
     * refused.
     */
    public Object current;
    public final Iterator iterator;

    /**
     * Kind 5 over a caller-supplied ListIterator, remembering the current delegate for the change
     * check.
     */
    public CollectionIterator(WrappedValues map, ListIterator iterator, byte ignored) {
        this.kind = 5;
        this.owner = map;
        this.current = map.delegate;
        this.iterator = iterator;
    }

    /**
     * Kind 2 over the wrapped collection. A List gets a ListIterator, and any other collection
     * gets its plain iterator.
     */
    public CollectionIterator(WrappedValues in) {
        this.kind = 2;
        this.owner = in;
        Collection collection = in.delegate;
        this.current = collection;
        iterator = collection instanceof List ? ((List) collection).listIterator() : collection.iterator();
    }

    /**
     * Kind 2 over a caller-supplied ListIterator.
     */
    public CollectionIterator(WrappedValues map, ListIterator iterator) {
        this.kind = 2;
        this.owner = map;
        this.current = map.delegate;
        this.iterator = iterator;
    }

    /**
     * Kind 5 counterpart of the kind 2 constructor above, choosing the iterator in the same way.
     */
    public CollectionIterator(WrappedValues map, byte ignored) {
        this.kind = 5;
        this.owner = map;
        Collection collection = map.delegate;
        this.current = collection;
        iterator = collection instanceof List ? ((List) collection).listIterator() : collection.iterator();
    }

    /**
     * Kind 3 over the entries of the view's submap.
     */
    public CollectionIterator(EntryMapView map, byte ignored) {
        this.kind = 3;
        Objects.requireNonNull(map);
        this.owner = map;
        iterator = map.submap.entrySet().iterator();
    }

    /**
     * Kind 0 over the entries of the view's submap.
     */
    public CollectionIterator(EntryMapView map) {
        this.kind = 0;
        this.owner = map;
        iterator = map.submap.entrySet().iterator();
    }

    /**
     * Lets the wrapper refresh through refreshIfEmpty, then requires its delegate to still be the
     * very collection the iterator started on. A replaced delegate is reported through
     * Logger3.concurrentModification.
     */
    public final void checkListModCount() {
      WrappedValues mapWrapper = (WrappedValues)this.owner;
      mapWrapper.refreshIfEmpty();
      final Collection w = mapWrapper.delegate;
      if (w == (Collection)this.current) {
        return;
      }
      Logger3.concurrentModification();
    }

    /**
     * The kind 5 form of the delegate identity check, refreshing through syncIfEmpty instead.
     */
    public final void checkKeyModCount() {
        WrappedValues map = (WrappedValues) owner;
        map.syncIfEmpty();
        Collection collection = map.delegate;
        if (collection == (Collection) current) {
            return;
        }
        Logger3.concurrentModification();
    }

    @Override
    public boolean hasNext() {
      switch (this.kind) {
        case 0:
          return this.iterator.hasNext();
        case 1:
          return this.iterator.hasNext();
        case 2:
          // Kinds 2 and 5 run the delegate check before every hasNext and next, so a swapped
          // collection is reported before it is read.
          checkListModCount();
          return this.iterator.hasNext();
        case 3:
          return this.iterator.hasNext();
        case 4:
          return this.iterator.hasNext();
      } 
      checkKeyModCount();
      return this.iterator.hasNext();
    }

    @Override
    public Object next() {
      byte b = this.kind;
      Object object = this.owner;
      Iterator iterator = this.iterator;
      switch (b) {
        case 0:
          Map.Entry entry = (Map.Entry)iterator.next();
          // Kept so that remove can subtract and clear this key's values.
          this.current = (Collection)entry.getValue();
          return ((EntryMapView)object).wrapEntry(entry);
        case 1:
          Map.Entry<Object, Collection> entry1 = (Map.Entry)iterator.next();
          // The entry is kept rather than the key so that remove can reach its value collection.
          this.current = entry1;
          return entry1.getKey();
        case 2:
          checkListModCount();
          return iterator.next();
        case 3:
          Map.Entry entry2 = (Map.Entry)iterator.next();
          this.current = (Collection)entry2.getValue();
          return ((EntryMapView)object).wrapKeyedEntry(entry2);
        case 4:
          Map.Entry entry3 = (Map.Entry)iterator.next();
          this.current = entry3;
          return entry3.getKey();
      } 
      checkKeyModCount();
      return iterator.next();
    }

    @Override
    public void remove() {
      byte b = this.kind;
      Object object = this.owner;
      Iterator iterator = this.iterator;
      switch (b) {
        case 0: {
          GeneralUtils.checkArgumentMessage(this.current != null, "no calls to next() since the last call to remove()");
          iterator.remove();
          MapBackedMultimap multimap = (MapBackedMultimap)((EntryMapView)object).owner;
          // The size must be read before the clear, or 0 would be subtracted. E.g. a key with 3
          // values lowers totalSize by 3.
          int i = ((Collection)this.current).size();
          multimap.totalSize -= i;
          ((Collection)this.current).clear();
          this.current = null;
          return;
        }
        case 1: {
          GeneralUtils.checkArgumentMessage(this.current != null, "no calls to next() since the last call to remove()");
          Collection collection = (Collection)((Map.Entry)this.current).getValue();
          iterator.remove();
          MapBackedMultimap multimap = ((KeyView)object).owner;
          int i = collection.size();
          multimap.totalSize -= i;
          collection.clear();
          this.current = null;
          return;
        }
        case 2: {
          // Exactly one value goes, so totalSize drops by one and removeIfEmpty runs on the
          // wrapper.
          iterator.remove();
          WrappedValues map = (WrappedValues)object;
          ((MapBackedMultimap)map.owner).totalSize--;
          map.removeIfEmpty();
          return;
        }
        case 3: {
          Checks.checkState("no calls to next() since the last call to remove()", this.current != null);
          iterator.remove();
          int i = ((Collection)this.current).size();
          ((KeyedMultimap)((EntryMapView)object).owner).totalSize -= i;
          ((Collection)this.current).clear();
          this.current = null;
          return;
        }
        case 4: {
          Checks.checkState("no calls to next() since the last call to remove()", this.current != null);
          Collection collection = (Collection)((Map.Entry)this.current).getValue();
          iterator.remove();
          int i = collection.size();
          ((KeyedKeyView)object).owner.totalSize -= i;
          collection.clear();
          this.current = null;
          return;
        }
      } 
      // Kind 5 removes one value, decrements the KeyedMultimap's totalSize and then calls
      // dropIfEmpty.
      iterator.remove();
      WrappedValues values = (WrappedValues)object;
      ((KeyedMultimap)values.owner).totalSize--;
      values.dropIfEmpty();
    }

    /**
     * Kinds 1 and 4 can only come from this constructor. The byte becomes kind despite its
     * parameter name, and current starts null so remove before next is refused.
     */
    public CollectionIterator(AbstractSet abstractSet, Iterator iterator2, byte ignored) {
        this.kind = ignored;
        this.iterator = iterator2;
        this.owner = abstractSet;
    }
}
