/*
 * Holds INITIAL_VALUE, which the static initializer fixes at 0.
 */
package unnamed;

public abstract class Defaults2 {
    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0;
        System.currentTimeMillis();
    }
}
