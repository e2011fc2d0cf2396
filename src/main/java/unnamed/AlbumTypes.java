package unnamed;

/**
 * Names of the album page layouts ("key_pref_album_type": 1 LIST, 2 GRID) and the string helpers
 * that build messages from a few parts.
 */
public final class AlbumTypes {
    private AlbumTypes() {
    }

    /**
     * The stored name of an album layout; null for any value other than 1 and 2.
     */
    public static String toName(int albumType) {
        switch (albumType) {
            case 1:
                return "LIST";
            case 2:
                return "GRID";
            default:
                return null;
        }
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * prefix, first, infix, second: (3, 5, "at ", " of ") gives "at 3 of 5".
     */
    public static String concat(int first, int second, String prefix, String infix) {
        return prefix + first + infix + second;
    }

    public static String formatPair(int first, int second, String prefix, String infix) {
        return prefix + first + infix + second;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    public static String quote(String open, String text, String close) {
        return open + text + close;
    }

    public static String joinInto(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    /**
     * Appends the parts to builder and returns its whole text; builder keeps it for later appends.
     */
    public static String appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String appendAndBuild(int value, String suffix, StringBuilder builder) {
        return builder.append(value).append(suffix).toString();
    }

    /**
     * first, a, second, b, third in a builder that the caller goes on appending to.
     */
    public static StringBuilder startMessage(String first, int a, String second, int b, String third) {
        return new StringBuilder(first).append(a).append(second).append(b).append(third);
    }
}
