package unnamed;

/**
 * Tells whether a text carries formatting.
 */
public interface TextMatcher {

    boolean isFormattedText(CharSequence text);
}
