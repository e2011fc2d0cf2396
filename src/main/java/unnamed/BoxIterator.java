/*
 * Reads parsed boxes one at a time from a shared buffer data source, with a one-slot lookahead
 * held in pendingBox. hasNext fills that slot by calling next, and next hands out a filled slot
 * before parsing anything new. Parsing seeks the buffer to position under a lock on the buffer,
 * lets boxParser read one box, then stores the buffer's new position as the resume point.
 * boxParser, buffer and endPosition must be set before iterating.
 */
package unnamed;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class BoxIterator implements Iterator, Closeable {
    /**
     * Sentinel compared by identity; once it is stored in pendingBox, hasNext answers false
     * without parsing again.
     */
    public static final PlaceholderBox EOF_BOX = new PlaceholderBox("eof ", (byte) 1);
    public BoxParser boxParser;
    public BufferDataSource buffer;
    public ParsedBox pendingBox = null;
    /**
     * Offset of the next box to parse; iteration stops once it reaches endPosition.
     */
    public long position = 0;
    public long endPosition = 0;
    public final ArrayList boxList;

    @Override
    public void close() {
    }

    @Override
    public final ParsedBox next() {
        ParsedBox box;
        ParsedBox pending = pendingBox;
        // A box cached by hasNext is returned and the slot cleared; the sentinel itself is never
        // returned.
        if (pending != null && pending != EOF_BOX) {
            pendingBox = null;
            return pending;
        } else if (buffer == null || position >= endPosition) {
            // Records exhaustion so later hasNext calls stop early.
            pendingBox = EOF_BOX;
            IterationErrors.noSuchElement();
            return null;
        } else {
            try {
                // Seeking and parsing under the buffer's lock keeps another reader of the same
                // data source from moving its position between the two steps.
                synchronized (buffer) {
                    ((Buffer) (ByteBuffer) buffer.data).position((int) position);
                    ParsedBox parsed = boxParser.parseBox(buffer, this);
                    position = buffer.position();
                    box = parsed;
                }
                return box;
            } catch (EOFException e) {
                IterationErrors.noSuchElement();
                return null;
            } catch (IOException unused) {
                IterationErrors.noSuchElement();
                return null;
            }
        }
    }

    @Override
    public final boolean hasNext() {
        ParsedBox pending = pendingBox;
        PlaceholderBox eof = EOF_BOX;
        if (pending == eof) {
            return false;
        }
        if (pending != null) {
            return true;
        }
        try {
            // Looks ahead by parsing now; a NoSuchElementException from next is taken as end of
            // data.
            pendingBox = next();
            return true;
        } catch (NoSuchElementException unused) {
            pendingBox = eof;
            return false;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        sb.append("[");
        for (int i = 0; i < boxList.size(); i++) {
            if (i > 0) {
                sb.append(";");
            }
            sb.append(((ParsedBox) boxList.get(i)).toString());
        }
        sb.append("]");
        return sb.toString();
    }

    static {
        ConfigProvider.register(BoxIterator.class);
    }
    {
        boxList = new ArrayList<>();
    }
}
