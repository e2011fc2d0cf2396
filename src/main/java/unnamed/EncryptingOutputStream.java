package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes the authenticated secure media format (see StreamCipher) after the caller's offset bytes.
 * The header goes out at once; plaintext is kept until a segment is full and more follows, so
 * close() can mark the final segment as the last one. Closing also closes the output.
 */
public final class EncryptingOutputStream extends FilterOutputStream {
    public final StreamCipher params;
    public final byte[] header;
    public final SecretKeySpec key;
    public byte[] buffer;
    public int count;
    public long segmentNr;
    public boolean closed;

    public EncryptingOutputStream(StreamCipher params, OutputStream output, byte[] associatedData) throws IOException {
        super(output);
        this.params = params;
        this.header = params.newHeader();
        try {
            this.key = params.deriveKey(header, associatedData);
        } catch (GeneralSecurityException e) {
            throw new IOException("Could not derive secure media key", e);
        }
        output.write(header);
        buffer = new byte[params.firstPlaintextSegmentSize()];
    }

    @Override
    public final void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        if (closed) throw new IOException("Stream closed");
        while (len > 0) {
            if (count == buffer.length) {
                // More data follows, so the full segment is not the last one.
                writeSegment(false);
            }
            int n = Math.min(len, buffer.length - count);
            System.arraycopy(b, off, buffer, count, n);
            count += n;
            off += n;
            len -= n;
        }
    }

    public final void writeSegment(boolean last) throws IOException {
        try {
            out.write(params.crypt(Cipher.ENCRYPT_MODE, key, header, segmentNr, last, buffer, 0, count));
        } catch (GeneralSecurityException e) {
            throw new IOException("Could not encrypt secure media segment", e);
        }
        segmentNr++;
        count = 0;
        if (buffer.length != params.plaintextSegmentSize) buffer = new byte[params.plaintextSegmentSize];
    }

    @Override
    public final void flush() throws IOException {
        out.flush();
    }

    @Override
    public final void close() throws IOException {
        if (closed) return;
        closed = true;
        try {
            writeSegment(true);
            out.flush();
        } finally {
            out.close();
        }
    }
}
