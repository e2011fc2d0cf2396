/*
 * Decrypts a segmented stream lazily: read serves bytes from the current plaintext buffer and,
 * once that buffer is used up, calls nextSegment. nextSegment reads the header on its first call
 * to derive the key, then reads the next ciphertext segment and has StreamCipher decrypt it. A
 * segment is final when it comes up short, or when a one-byte read ahead finds end of input, so
 * the last flag is known before decrypting. skip and the single-byte read are built on the
 * buffered read, and available counts only plaintext already decrypted.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the authenticated secure media format (see StreamCipher) from a stream positioned just
 * after the caller's offset bytes. Each segment is checked before any of its bytes are returned; a
 * changed or cut file fails with an IOException.
 */
public final class AeadInputStream extends FilterInputStream {
    public final StreamCipher params;
    public final byte[] associatedData;
    public byte[] header;
    public SecretKeySpec key;
    /**
     * Starts empty so the first read triggers nextSegment.
     */
    public byte[] plain = new byte[0];
    public int plainPos;
    public long segmentNr;
    public boolean lastDone;
    /** One byte read ahead of the current segment, -1 when none is pending. */
    public int lookahead = -1;

    public AeadInputStream(StreamCipher params, InputStream input, byte[] associatedData) {
        super(input);
        this.params = params;
        this.associatedData = associatedData;
    }

    /**
     * Loops because one read may return fewer bytes, so the result is below len only at end of
     * input.
     */
    public final int readFully(byte[] b, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(b, off + total, len - total);
            if (n < 0) break;
            total += n;
        }
        return total;
    }

    public final boolean nextSegment() throws IOException {
        if (lastDone) return false;
        try {
            if (header == null) {
                byte[] h = new byte[params.headerLength()];
                if (readFully(h, 0, h.length) != h.length) throw new IOException("Truncated secure media header");
                header = h;
                key = params.deriveKey(header, associatedData);
            }
            // The first segment is shorter by ciphertextOffset(); for example, a segment size of
            // 4096 and an offset of 40 give 4056 bytes for segment 0 and 4096 for each segment
            // after it.
            int size = segmentNr == 0 ? params.ciphertextSegmentSize - params.ciphertextOffset() : params.ciphertextSegmentSize;
            byte[] segment = new byte[size];
            int n = 0;
            // The byte peeked after the previous full segment belongs to this one, so it goes
            // first.
            if (lookahead >= 0) {
                segment[n++] = (byte) lookahead;
                lookahead = -1;
            }
            n += readFully(segment, n, size - n);
            boolean last = n < size;
            if (!last) {
                // A full segment can still be the last, so one extra byte is read to find out and
                // kept for the next segment.
                lookahead = in.read();
                last = lookahead < 0;
            }
            // The segment number and last flag are passed to crypt together with the key and
            // header.
            plain = params.crypt(Cipher.DECRYPT_MODE, key, header, segmentNr, last, segment, 0, n);
            plainPos = 0;
            segmentNr++;
            // After the last segment, later calls return false and read reports -1.
            lastDone = last;
            return true;
        } catch (GeneralSecurityException e) {
            // Authentication failures surface as IOException, the type stream callers handle.
            throw new IOException("Secure media segment failed authentication", e);
        }
    }

    @Override
    public final int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        // Masking gives 0..255, so a 0xFF byte is not mistaken for the -1 end marker.
        return n <= 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) return 0;
        // Loops in case a decrypted segment holds no bytes.
        while (plainPos >= plain.length) {
            if (!nextSegment()) return -1;
        }
        int n = Math.min(len, plain.length - plainPos);
        System.arraycopy(plain, plainPos, b, off, n);
        plainPos += n;
        return n;
    }

    @Override
    public final long skip(long n) throws IOException {
        long skipped = 0;
        byte[] scratch = new byte[8192];
        while (skipped < n) {
            // Skipping decrypts through a scratch buffer, so every skipped segment is still
            // authenticated.
            int r = read(scratch, 0, (int) Math.min(scratch.length, n - skipped));
            if (r < 0) break;
            skipped += r;
        }
        return skipped;
    }

    @Override
    public final int available() {
        return plain.length - plainPos;
    }

    @Override
    public final boolean markSupported() {
        return false;
    }
}
