/*
 * Writer that appends everything to a StringBuilder, and no method takes a lock. close and flush
 * do nothing, so writing still works after close, and toString returns all text written so far.
 */
package app.util.io;

import java.io.Serializable;
import java.io.Writer;

/**
 * {@link java.io.StringWriter}
 */
public final class StringBuilderWriter extends Writer implements Serializable {

    public final StringBuilder builder;

    public StringBuilderWriter() {
        builder = new StringBuilder();
    }

    public StringBuilderWriter(final int capacity) {
        builder = new StringBuilder(4);
    }

    @Override
    public Writer append(final char c) {
        builder.append(c);
        return this;
    }

    @Override
    public Writer append(final CharSequence csq) {
        builder.append(csq);
        return this;
    }

    @Override
    public Writer append(final CharSequence csq, final int start, final int end) {
        builder.append(csq, start, end);
        return this;
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    @Override
    public void write(final String str) {
        // Null strings and arrays are ignored here, whereas append hands a null CharSequence on to
        // StringBuilder, which adds the text null.
        if (str != null) builder.append(str);
    }

    @Override
    public void write(final char[] chars, final int offset, final int length) {
        if (chars != null) builder.append(chars, offset, length);
    }
}
