package unnamed;

/**
 * Matches characters for a Splitter. Kind 0 matches the one character given.
 */
public final class CharMatcher {
    public final char match;
    public final byte kind;

    public CharMatcher(char match, byte kind) {
        this.match = match;
        this.kind = kind;
    }

    public final boolean matches(char c) {
        return c == match;
    }
}
