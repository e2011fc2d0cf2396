package unnamed;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class SecureMediaStreams {
   public static final byte[] AEAD_HEADER = "1Gallery-AEAD-v1\u0000".getBytes(StandardCharsets.US_ASCII);

   public static FilterInputStream open(InputStream source, String name, SecretKeySpec key, IvParameterSpec iv) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
      BufferedInputStream buffered = new BufferedInputStream(source);
      byte[] header = AEAD_HEADER;
      buffered.mark(header.length);
      byte[] leading = new byte[header.length];
      int total = 0;
      int count = 0;

      for(int length = leading.length; total < length; total += count) {
         count = buffered.read(leading, total, length - total);
         if (count < 0) {
            break;
         }
      }

      if (total == leading.length && Arrays.equals(leading, header)) {
         StreamCipher streamCipher = createParams(key);
         return new AeadInputStream(streamCipher, buffered, header);
      } else if (name != null && name.startsWith("gxa2_")) {
         Logger4.report("Missing authenticated secure media header");
         return null;
      } else {
         // Content without the header uses the legacy unauthenticated format.
         buffered.reset();
         Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
         cipher.init(2, key, iv);
         return new CipherInputStream(buffered, cipher);
      }
   }

   public static long encryptedSize(long plainSize, SecretKeySpec key) throws InvalidAlgorithmParameterException {
      StreamCipher streamCipher = createParams(key);
      long total = plainSize + (streamCipher.headerLength() + streamCipher.firstSegmentOffset);
      long segmentSize = streamCipher.plaintextSegmentSize;
      long fullSegments = total / segmentSize * streamCipher.ciphertextSegmentSize;
      long remainder = total % segmentSize;
      if (remainder > 0L) {
         return remainder + 16L + fullSegments;
      } else {
         return fullSegments;
      }
   }

   public static MediaHeader openChannel(SeekableByteChannel channel, String name, SecretKeySpec key) throws IOException, InvalidAlgorithmParameterException {
      byte[] header = AEAD_HEADER;
      ByteBuffer buffer = ByteBuffer.allocate(header.length);
      channel.position(0L);

      while(buffer.hasRemaining()) {
         int count = channel.read(buffer);
         if (count <= 0) {
            break;
         }
      }

      channel.position(0L);
      if (!buffer.hasRemaining() && Arrays.equals(buffer.array(), header)) {
         StreamCipher streamCipher = createParams(key);
         return new MediaHeader(streamCipher, channel, header);
      } else {
         if (name != null && name.startsWith("gxa2_")) {
            Logger4.report("Missing authenticated secure media header");
         }

         return null;
      }
   }

   public static StreamCipher createParams(SecretKeySpec key) throws InvalidAlgorithmParameterException {
      if (key != null) {
         return new StreamCipher(key.getEncoded(), AEAD_HEADER.length);
      } else {
         ErrorReporter.report("Missing secure media key");
         return null;
      }
   }
}
