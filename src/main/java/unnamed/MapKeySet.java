/*
 * Presents the keys of a FrozenMap as a set: size and membership are asked of the map, while
 * iteration, copying and asCollection all go to keyList. The two are never checked against each
 * other, so keyList must hold exactly the map's keys.
 */
package unnamed;

import java.util.Iterator;

public final class MapKeySet extends IndexedFrozenSet {
        public final transient FrozenMap map;
        public final transient FrozenList keyList;

        @Override
        public final int size() {
            return this.map.size();
        }

        @Override
        public final boolean contains(Object key) {
            boolean found;
            // Membership means map.get returns non-null, so a key the map answers null for reads
            // as absent.
            if (this.map.get(key) != null) {
                found = true;
            } else {
                found = false;
            }

            return found;
        }

        @Override
        public final boolean isPartial() {
            return true;
        }

        @Override
        public final int copyTo(Object[] array, int offset) {
            return this.keyList.copyTo(array, offset);
        }

        @Override
        public final Iterator iterator() {
            return readOnlyIterator();
        }

        @Override
        public final ReadOnlyIterator readOnlyIterator() {
            // Iteration always starts at index 0 of keyList and follows its order.
            return this.keyList.listIterator(0);
        }

        @Override
        public final FrozenCollection asCollection() {
            return this.keyList;
        }

        public MapKeySet(FrozenMap map, FrozenList keyList) {
            this.map = map;
            this.keyList = keyList;
        }
    }
