/*
 * Abstract base type that is both a Collection and Observable, with no members of its own.
 */
package unnamed;

import java.util.Collection;

public abstract class AbstractObservableCollection implements Collection, Observable {
}
