/*
 * Theme choices, looked up from a saved name.
 */
package app.zenrodor.resource;

public enum Theme {
    AUTO,
    LIGHT,
    DARK,
    SYSTEM;

    /**
     * Cached once because values() returns a fresh array on each call.
     */
    public static final Theme[] copyOfValues = values();

    /**
     * Matches the exact constant name; an unknown or null name returns null.
     */
    public static Theme forName(String name) {
        for (Theme theme : copyOfValues) {
            if (theme.name().equals(name)) {
                return theme;
            }
        }
        return null;
    }
}
