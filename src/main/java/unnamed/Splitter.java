/*
 * Splits character sequences on a single character or a multi-character string, holding a strategy
 * whose iterator yields the parts. Every constructed splitter keeps empty strings, trims nothing
 * and has no limit. split drains that iterator into an unmodifiable list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Splitter {

    public final Strategy strategy;
    public final boolean omitEmptyStrings;
    public final CharMatcherPreset trimmer;
    public final int limit;

    public Splitter(Strategy strategy) {
        CharMatcherPreset trimmer = CharMatcherPreset.NONE;
        this.strategy = strategy;
        this.omitEmptyStrings = false;
        this.trimmer = trimmer;
        this.limit = Integer.MAX_VALUE;
    }

    public static Splitter on(char separator) {
        CharMatcher charMatcher = new CharMatcher(separator, (byte)0);
        return new Splitter(new MultiTypeHolder(charMatcher, (byte)20));
    }

    public static Splitter onString(String separator) {
        // An empty separator is rejected before any strategy is built.
        Preconditions.checkArgument(separator.length() != 0, "The separator may not be the empty string.");
        // One-character strings reuse the character path, so onString(",") behaves like on(',').
        if (separator.length() == 1) {
            return Splitter.on(separator.charAt(0));
        }
        return new Splitter(new StringSplitStrategy(separator, (byte)2));
    }

    public final List split(CharSequence sequence) {
        // Throws a NullPointerException for a null sequence before any iteration starts.
        sequence.getClass();
        Iterator it = this.strategy.createIterator(this, sequence);
        ArrayList list = new ArrayList();
        while (true) {
            Iterator splitIterator = it;
            if (!splitIterator.hasNext()) break;
            String part = (String) splitIterator.next();
            list.add(part);
        }
        return Collections.unmodifiableList(list);
    }
}
