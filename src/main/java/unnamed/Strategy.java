package unnamed;

import java.util.Iterator;

/**
 * How a Splitter finds its separators: gives an iterator over the parts of the sequence.
 */
public interface Strategy {
    Iterator createIterator(Splitter splitter, CharSequence sequence);
}
