/*
 * Parts are cut one at a time: hasNext asks computeNext for the next part and keeps it until next
 * hands it out, so calling hasNext repeatedly never skips a part. offset holds where the next part
 * starts and becomes -1 once the end is reached, while limit counts down the parts still allowed
 * to end at a separator.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The parts of a sequence between the characters that the strategy's CharMatcher (kind 20 holder)
 * matches. Empty parts are skipped when the splitter omits them; once limit - 1 parts are given,
 * the rest of the sequence is the last part.
 */
public final class SplitIterator implements Iterator {
    public final MultiTypeHolder strategy;
    public final Splitter splitter;
    public final CharSequence toSplit;
    public final byte kind;
    /**
     * Start of the next part, or -1 once the last part has been cut, which ends the loop in
     * computeNext.
     */
    public int offset;
    public int limit;

    public SplitIterator(MultiTypeHolder strategy, Splitter splitter, CharSequence toSplit, byte kind) {
        this.strategy = strategy;
        this.splitter = splitter;
        this.toSplit = toSplit;
        this.kind = kind;
        this.limit = splitter.limit;
    }

    private String computeNext() {
        CharMatcher matcher = (CharMatcher) strategy.target;
        while (offset != -1) {
            int start = offset;
            int end;
            // With only one part left, that part runs to the end of the sequence, separators
            // included.
            if (limit == 1) {
                end = toSplit.length();
                offset = -1;
            } else {
                end = start;
                while (end < toSplit.length() && !matcher.matches(toSplit.charAt(end))) {
                    end++;
                }
                // No separator was found, so this is the final part. A trailing separator leaves
                // offset equal to the length, so one more empty part follows: "a," yields "a" and
                // then "".
                if (end == toSplit.length()) {
                    offset = -1;
                } else {
                    offset = end + 1;
                }
            }
            if (splitter.omitEmptyStrings && start == end) {
                continue;
            }
            // Skipped empty parts do not use up the limit. A limit of 0 or less never reaches 1,
            // so the sequence is then split at every separator.
            if (limit > 1) {
                limit--;
            }
            return toSplit.subSequence(start, end).toString();
        }
        // null marks the end, and hasNext reports it as no more parts.
        return null;
    }

    private String next;
    private boolean ready;

    @Override
    public final boolean hasNext() {
        if (!ready) {
            next = computeNext();
            ready = true;
        }
        return next != null;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Cleared so that the following hasNext cuts a fresh part.
        ready = false;
        return next;
    }
}
