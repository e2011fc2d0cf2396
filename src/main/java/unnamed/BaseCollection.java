/*
 * Abstract base joining Collection and Observable, adding no members.
 */
package unnamed;

import java.util.Collection;

public abstract class BaseCollection implements Collection, Observable {
}
