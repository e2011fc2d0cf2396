/*
 * Forwards every write and flush to a wrapped FileOutputStream, but close does nothing, so the
 * wrapped stream, exposed as out, stays open until its owner closes it.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileOutputStreamAdapter extends OutputStream
{
    public final FileOutputStream out;
    public FileOutputStreamAdapter(final FileOutputStream out) {
        this.out = out;
    }

    @Override
    public final void close() {}

    @Override
    public final void flush() throws IOException {
        out.flush();
    }

    @Override
    public final void write(final byte[] array) throws IOException {
        // getClass fails fast with NullPointerException on a null array.
        array.getClass();
        out.write(array);
    }

    @Override
    public final void write(final int n) throws IOException {
        out.write(n);
    }

    @Override
    public final void write(final byte[] array, final int n, final int n2) throws IOException {
        array.getClass();
        out.write(array, n, n2);
    }
}
