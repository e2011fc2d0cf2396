/*
 * Turns byte data into a payload of fixed 256-byte encrypted blocks plus an MD5 of the whole
 * input. initialize must succeed first, because it creates the SecureRandom and MessageDigest that
 * encrypt and md5 use. encode hashes the data and splits it into chunks of up to 255 bytes. It
 * passes each chunk through encrypt, which length-prefixes and randomly pads it, optionally
 * prepends its MD5, runs twelve CipherRound steps and, given a key, XORs a keystream over the
 * result.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

public final class PayloadEncryptor {
    public final EventLogger eventLogger;

    /**
     * Guards digest inside md5, apart from the monitor on this used by initialize, because
     * MessageDigest keeps state between reset, update and digest.
     */
    public final Object lock = new Object();
    public boolean initialized = false;
    public MessageDigest digest;
    public SecureRandom random;

    public PayloadEncryptor(EventLogger tracer) {
        this.eventLogger = tracer;
    }

    /**
     * Checks the flag under the monitor, builds the SecureRandom outside it, then assigns the
     * fields inside a TraceEvent. If MD5 is unavailable, the failure is recorded, initialized
     * stays false and a later call tries again.
     */
    public final void initialize() {
        boolean initialized;
        synchronized (this) {
            initialized = this.initialized;
        }
        if (!initialized) {
            SecureRandom random = new SecureRandom();
            synchronized (this) {
                EventLogger tracer = this.eventLogger;
                TraceEvent traceEvent = tracer.newEvent(202);
                try {
                    traceEvent.start();
                    this.random = random;
                    this.digest = MessageDigest.getInstance("MD5");
                    this.initialized = true;
                }
                catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                    traceEvent.fail(noSuchAlgorithmException);
                }
                catch (Throwable throwable) {
                    traceEvent.fail(throwable);
                    throw throwable;
                }
                finally {
                    traceEvent.finish();
                }
            }
        }
    }

    public final byte[] encrypt(byte[] input, String key, boolean withHash) {
        int length = input.length;
        // The block is capacity + 1 bytes with a leading length byte: 256 without a hash, or 240
        // plus a 16-byte MD5 (again 256) with one.
        int capacity = withHash ? 239 : 255;
        GeneralUtils.checkStateNoArg(length <= capacity);
        ByteBuffer byteBuffer = ByteBuffer.allocate(capacity + 1).put((byte)length);
        if (length < capacity) {
            // pad with random bytes up to the block capacity
            int padding = capacity - length;
            byte[] paddingBytes = new byte[padding];
            this.random.nextBytes(paddingBytes);
            // Example: a 100-byte chunk without a hash gets 155 random bytes, so the block is the
            // byte 100, the data, then padding, 256 bytes in all.
            input = Arrays.copyOf(input, length + padding);
            System.arraycopy(paddingBytes, 0, input, length, padding);
        }
        byte[] block = byteBuffer.put(input).array();
        if (withHash) {
            block = ByteBuffer.allocate(256).put(this.md5(block)).put(block).array();
        }
        byte[] output = new byte[256];
        CipherRound[] rounds = (CipherRound[]) new FlagTable((byte)1).handlers;
        int roundCount = rounds.length;
        for (int round = 0; round < 12; round++) {
            rounds[round].apply(block, output);
        }
        if (!Defaults.isNullOrEmpty(key)) {
            // mix in an RC4-style keystream derived from the first 32 characters of the key
            byte[] keyBytes = key.length() > 32 ? key.substring(0, 32).getBytes(StandardCharsets.UTF_8)
                    : key.getBytes(StandardCharsets.UTF_8);
            Rc4State rc4State = new Rc4State(keyBytes);
            int first = 0;
            int second = 0;
            // One keystream byte per output byte, 256 in all; the & 0xFF masks turn signed byte
            // sums back into indices 0 to 255.
            for (int index = 0; index < 256; index++) {
                byte[] sbox = (byte[]) rc4State.sbox;
                first = first + 1 & 0xFF;
                byte value = sbox[first];
                second = second + value & 0xFF;
                sbox[first] = sbox[second];
                sbox[second] = value;
                output[index] ^= sbox[sbox[first] + value & 0xFF];
            }
        }
        return output;
    }

    public final byte[] md5(byte[] input) {
        byte[] hash;
        synchronized (this.lock) {
            this.digest.reset();
            this.digest.update(input);
            hash = this.digest.digest();
        }
        return hash;
    }

    public final PayloadBuilder encode(String key, byte[] data) {
        PayloadBuilder builder = Payload.newBuilder();
        // The hash covers the whole unsplit data; chunks are later encrypted without per-chunk
        // hashes.
        byte[] hash = this.md5(data);
        ByteSequenceImpl empty = ByteSequence.EMPTY;
        ByteSequenceImpl hashBytes = ByteSequence.copyFrom(hash, 0, hash.length);
        builder.copyOnWrite();
        ((Payload) builder.instance).setHash(hashBytes);
        // split the data into chunks of at most 255 bytes
        ArrayList<byte[]> chunks = new ArrayList<>();
        int chunkIndex = 0;
        while (true) {
            int end = data.length;
            // (end - 1) / 255 + 1 is the ceiling of length/255: 510 bytes give 2 chunks, 511 give
            // 3. For empty data, -1/255 truncates to 0, so one empty chunk is still produced.
            if (chunkIndex >= (end - 1) / 255 + 1) {
                break;
            }
            int start = chunkIndex * 255;
            int limit = start + 255;
            if (end > limit) {
                end = limit;
            }
            chunks.add(Arrays.copyOfRange(data, start, end));
            chunkIndex++;
        }
        int size = chunks.size();
        int index = 0;
        while (index < size) {
            byte[] chunk = chunks.get(index);
            index++;
            // Every chunk becomes exactly 256 bytes, added in data order.
            ByteSequenceImpl encrypted = ByteSequence.copyFrom(this.encrypt(chunk, key, false), 0, 256);
            builder.copyOnWrite();
            ((Payload) builder.instance).addChunk(encrypted);
        }
        return builder;
    }
}
