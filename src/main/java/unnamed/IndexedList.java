/*
 * Combines List with the RandomAccess marker and adds slice(int).
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface IndexedList<E> extends List<E>, RandomAccess {

  IndexedList<E> slice(int index);
}
