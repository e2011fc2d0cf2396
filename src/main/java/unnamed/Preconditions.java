/*
 * Static argument checks that build their message only when the condition is false, so a passing
 * check does no string work; checkRadix instead returns its radix so it can be used inline.
 */
package unnamed;

/**
 * Argument checks that throw IllegalArgumentException; templates use %s for each value.
 */
public final class Preconditions {

    /**
     * No instances; only the static methods are used.
     */
    private Preconditions() {
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * The condition comes last, but the value is formatted into the template only when it is
     * false.
     */
    public static void checkArgumentLong(long value, String template, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(format(template, value));
        }
    }

    public static void checkArgumentInts(int first, int second, String template, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(format(template, first, second));
        }
    }

    /** A radix for Integer.toString and parsing must lie between 2 and 36. */
    public static int checkRadix(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range "
                    + Character.MIN_RADIX + ".." + Character.MAX_RADIX);
        }
        return radix;
    }

    /** Puts each argument in place of the next %s; arguments left over are appended in brackets. */
    private static String format(String template, Object... args) {
        // The capacity guesses 16 characters per argument beyond the template.
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int start = 0;
        int i = 0;
        while (i < args.length) {
            int at = template.indexOf("%s", start);
            if (at == -1) {
                break;
            }
            // Copies the text before this %s, then the argument, and moves past the two marker
            // characters.
            builder.append(template, start, at).append(args[i++]);
            start = at + 2;
        }
        builder.append(template, start, template.length());
        // Arguments without a %s are appended: format("a %s b", 1, 2) gives "a 1 b [2]".
        if (i < args.length) {
            builder.append(" [").append(args[i++]);
            while (i < args.length) {
                builder.append(", ").append(args[i++]);
            }
            builder.append(']');
        }
        return builder.toString();
    }
}
