package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Splitter strategy for a separator of two or more characters: the parts of the sequence between
 * its occurrences. Empty parts are skipped when the splitter omits them; once limit - 1 parts are
 * given, the rest of the sequence is the last part.
 */
public final class StringSplitStrategy implements Strategy {
    public final String separator;
    public final byte kind;

    public StringSplitStrategy(String separator, byte kind) {
        this.separator = separator;
        this.kind = kind;
    }

    @Override
    public Iterator createIterator(Splitter splitter, CharSequence sequence) {
        String text = sequence.toString();
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        while (true) {
            int end = parts.size() == splitter.limit - 1 ? -1 : text.indexOf(separator, start);
            String part = text.substring(start, end == -1 ? text.length() : end);
            if (!splitter.omitEmptyStrings || !part.isEmpty()) {
                parts.add(part);
            }
            if (end == -1) {
                return parts.iterator();
            }
            start = end + separator.length();
        }
    }
}
