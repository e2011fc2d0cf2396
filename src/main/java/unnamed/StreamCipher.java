package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Parameters of the authenticated secure media format: AES-GCM over segments, with a fresh key
 * per file derived by HKDF-SHA256 from the vault key, a random salt and the associated data.
 * <p>
 * Layout: firstSegmentOffset bytes written by the caller (the format magic), then the header
 * (its length byte, the salt, a 7-byte nonce prefix), then the segments. Every segment is
 * ciphertextSegmentSize bytes (the first one less the header and offset) and ends in a 16-byte
 * tag, except the last, which may be shorter. The nonce of a segment is the nonce prefix, the
 * segment number (4 bytes, big-endian) and a byte that is 1 for the last segment only.
 */
public final class StreamCipher {
    public static final int TAG_SIZE = 16;
    public static final int NONCE_PREFIX_SIZE = 7;
    public static final int NONCE_SIZE = 12;
    public static final int DEFAULT_SEGMENT_SIZE = 1 << 20;

    public final byte[] ikm;
    public final int keySize;
    public final int firstSegmentOffset;
    public final int ciphertextSegmentSize;
    public final int plaintextSegmentSize;

    public StreamCipher(byte[] ikm, int firstSegmentOffset) throws InvalidAlgorithmParameterException {
        if (ikm == null || (ikm.length != 16 && ikm.length != 32)) {
            throw new InvalidAlgorithmParameterException("Invalid secure media key size");
        }
        this.ikm = ikm.clone();
        this.keySize = ikm.length;
        this.firstSegmentOffset = firstSegmentOffset;
        this.ciphertextSegmentSize = DEFAULT_SEGMENT_SIZE;
        this.plaintextSegmentSize = DEFAULT_SEGMENT_SIZE - TAG_SIZE;
    }

    public final int headerLength() {
        return 1 + keySize + NONCE_PREFIX_SIZE;
    }

    /** Bytes before the first segment's ciphertext: the caller's offset and the header. */
    public final int ciphertextOffset() {
        return firstSegmentOffset + headerLength();
    }

    /** Plaintext bytes the first segment holds. */
    public final int firstPlaintextSegmentSize() {
        return plaintextSegmentSize - ciphertextOffset();
    }

    /** A new header: its length byte, a random salt and a random nonce prefix. */
    public final byte[] newHeader() {
        byte[] header = new byte[headerLength()];
        header[0] = (byte) header.length;
        byte[] random = new byte[header.length - 1];
        new SecureRandom().nextBytes(random);
        System.arraycopy(random, 0, header, 1, random.length);
        return header;
    }

    /** The file key: HKDF-SHA256 of the vault key with the header's salt, the associated data as info. */
    public final SecretKeySpec deriveKey(byte[] header, byte[] associatedData) throws GeneralSecurityException {
        if (header.length != headerLength() || (header[0] & 0xff) != headerLength()) {
            throw new GeneralSecurityException("Invalid secure media header");
        }
        byte[] salt = new byte[keySize];
        System.arraycopy(header, 1, salt, 0, keySize);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(salt, "HmacSHA256"));
        byte[] prk = mac.doFinal(ikm);
        mac.init(new SecretKeySpec(prk, "HmacSHA256"));
        if (associatedData != null) mac.update(associatedData);
        mac.update((byte) 1);
        byte[] okm = mac.doFinal();
        byte[] key = new byte[keySize];
        System.arraycopy(okm, 0, key, 0, keySize);
        return new SecretKeySpec(key, "AES");
    }

    public final GCMParameterSpec nonce(byte[] header, long segmentNr, boolean last) {
        ByteBuffer nonce = ByteBuffer.allocate(NONCE_SIZE);
        nonce.put(header, 1 + keySize, NONCE_PREFIX_SIZE);
        nonce.putInt((int) segmentNr);
        nonce.put((byte) (last ? 1 : 0));
        return new GCMParameterSpec(8 * TAG_SIZE, nonce.array());
    }

    /** Encrypts or decrypts one whole segment. A wrong key, order or truncation fails the tag check. */
    public final byte[] crypt(int mode, SecretKeySpec key, byte[] header, long segmentNr, boolean last, byte[] input, int offset, int length) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, key, nonce(header, segmentNr, last));
        return cipher.doFinal(input, offset, length);
    }
}
