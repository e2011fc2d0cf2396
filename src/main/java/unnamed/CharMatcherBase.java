package unnamed;

/**
 * A set of characters: matches tells whether a character belongs to it.
 */
public abstract class CharMatcherBase {
    public abstract boolean matches(char c);
}
