/*
 * Holds two shared zero-length int arrays; an empty array has no elements to change, so one
 * instance can be reused everywhere.
 */
package unnamed;

public abstract class EmptyArrays {
    public static final int[] emptyIntArray = {};
    public static final int[] emptyIntArrayAlt = {};
}
