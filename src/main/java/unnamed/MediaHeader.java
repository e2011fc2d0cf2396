package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Random access to the plaintext of a file in the authenticated secure media format (see
 * StreamCipher), for players and range reads. The plaintext size is known from the file size
 * alone: plainSize, contentLength and size all hold it. The most recently decrypted segment is
 * kept, so sequential reads decrypt each segment once.
 */
public final class MediaHeader {
    public final StreamCipher params;
    public final SeekableByteChannel channel;
    public final byte[] header;
    public final SecretKeySpec key;
    public final long ciphertextSize;
    public final long segmentCount;
    public final long plainSize;
    public final long contentLength;
    public final long size;
    public long position;
    public long cachedSegmentNr = -1;
    public byte[] cachedSegment;

    public MediaHeader(StreamCipher params, SeekableByteChannel channel, byte[] associatedData) throws IOException {
        this.params = params;
        this.channel = channel;
        ciphertextSize = channel.size();
        header = new byte[params.headerLength()];
        ByteBuffer buffer = ByteBuffer.wrap(header);
        channel.position(params.firstSegmentOffset);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) <= 0) throw new IOException("Truncated secure media header");
        }
        try {
            key = params.deriveKey(header, associatedData);
        } catch (GeneralSecurityException e) {
            throw new IOException("Invalid secure media header", e);
        }
        long css = params.ciphertextSegmentSize;
        long count = (ciphertextSize + css - 1) / css;
        if (count == 0 || ciphertextSize - (count - 1) * css < StreamCipher.TAG_SIZE
                || ciphertextSize < params.ciphertextOffset() + StreamCipher.TAG_SIZE) {
            throw new IOException("Truncated secure media file");
        }
        segmentCount = count;
        plainSize = ciphertextSize - params.ciphertextOffset() - count * StreamCipher.TAG_SIZE;
        contentLength = plainSize;
        size = plainSize;
    }

    public final MediaHeader position(long newPosition) {
        position = newPosition;
        return this;
    }

    public final long position() {
        return position;
    }

    public final byte[] segment(long segmentNr) throws IOException {
        if (segmentNr == cachedSegmentNr) return cachedSegment;
        long css = params.ciphertextSegmentSize;
        long start = segmentNr == 0 ? params.ciphertextOffset() : segmentNr * css;
        long end = Math.min(ciphertextSize, (segmentNr + 1) * css);
        ByteBuffer buffer = ByteBuffer.allocate((int) (end - start));
        channel.position(start);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) <= 0) throw new IOException("Truncated secure media segment");
        }
        try {
            cachedSegment = params.crypt(Cipher.DECRYPT_MODE, key, header, segmentNr, segmentNr == segmentCount - 1, buffer.array(), 0, buffer.capacity());
        } catch (GeneralSecurityException e) {
            throw new IOException("Secure media segment failed authentication", e);
        }
        cachedSegmentNr = segmentNr;
        return cachedSegment;
    }

    /** Reads from the current position; -1 at the end of the plaintext. */
    public final int read(ByteBuffer dst) throws IOException {
        if (!dst.hasRemaining()) return 0;
        if (position >= plainSize) return -1;
        int total = 0;
        while (dst.hasRemaining() && position < plainSize) {
            // Plaintext byte p sits at logical index p + offset in a stream of plaintext-sized
            // segments, the first of which begins with the offset bytes.
            long logical = position + params.ciphertextOffset();
            long segmentNr = logical / params.plaintextSegmentSize;
            int inSegment = (int) (logical % params.plaintextSegmentSize);
            if (segmentNr == 0) inSegment -= params.ciphertextOffset();
            byte[] plain = segment(segmentNr);
            int n = Math.min(dst.remaining(), plain.length - inSegment);
            if (n <= 0) break;
            dst.put(plain, inSegment, n);
            position += n;
            total += n;
        }
        return total;
    }

    public final void close() throws IOException {
        channel.close();
    }
}
