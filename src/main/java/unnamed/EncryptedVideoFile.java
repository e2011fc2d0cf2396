/*
 * Gives random-access reads over a video file whose bytes are AES-CTR encrypted. The constructor
 * first asks SecureMediaStreams for a channel. When one comes back, the length and all reads go
 * through that channel. Otherwise raw bytes are read from the file and decrypted by decryptRange,
 * using the read position as the counter offset. Reads and close both lock on the file object,
 * because seeking and positioning the channel share state.
 */
package unnamed;

public final class EncryptedVideoFile implements AutoCloseable {
  public final javax.crypto.spec.SecretKeySpec key;
  public final byte[] iv;
  public final long length;
  public final java.io.RandomAccessFile file;
  public final unnamed.MediaHeader channel;

  public EncryptedVideoFile(java.io.File file, javax.crypto.spec.SecretKeySpec key,
      byte[] iv) throws java.io.IOException {
    this.key = key;
    this.iv = iv == null ? null : iv.clone();
    this.file = new java.io.RandomAccessFile(file, "r");
    // If opening the channel fails, the file is closed before rethrowing, so its handle does not
    // stay open.
    try {
      channel = unnamed.SecureMediaStreams.openChannel(this.file.getChannel(),
          file.getName(), key);
      length = channel != null ? channel.contentLength : this.file.length();
    } catch (Exception e) {
      this.file.close();
      throw new java.io.IOException("Could not open encrypted video", e);
    }
  }

  @Override
  public final void close() throws java.io.IOException {
    // The channel closes first, and the finally block still closes the file if that throws.
    synchronized (file) {
      try {
        if (channel != null) {
          channel.close();
        }
      } finally {
        file.close();
      }
    }
  }

  public final int readAt(long position, byte[] target, int offset, int count)
      throws java.io.IOException {
    // A zero count returns 0 even at or past the end of the data.
    if (count == 0) {
      return 0;
    }
    if (position >= length) {
      return -1;
    }
    // Clips the read to the remaining bytes: with length 100, position 90 and count 32, chunk is
    // 10.
    int chunk = (int) java.lang.Math.min(count, length - position);
    // Seeking and reading must happen together under the lock, or another thread could move the
    // offset between them.
    synchronized (file) {
      if (channel != null) {
        channel.position(position);
        return channel.read(java.nio.ByteBuffer.wrap(target, offset, chunk));
      }
      byte[] encrypted = new byte[chunk];
      file.seek(position);
      int read = file.read(encrypted, 0, chunk);
      if (read <= 0) {
        return -1;
      }
      // A short read is decrypted as it stands, and only the bytes actually read are reported.
      decryptRange(position, encrypted, read, target, offset);
      return read;
    }
  }

  public final void decryptRange(long position, byte[] input, int length, byte[] output,
      int offset) throws java.io.IOException {
    if (key == null || iv == null) {
      Logger3.reportMessage("Missing privacy video key");
      throw new java.io.IOException("Missing privacy video key");
    }
    try {
      // For example, position 37 gives block 2 and skip 5.
      long block = position / 16;
      int skip = (int) (position % 16);
      javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CTR/NoPadding");
      byte[] counter = iv.clone();
      long carry = block;
      long sum;
      // Add the block index to the big-endian counter taken from the IV.
      for (int i = 15; i >= 0 && carry != 0; carry = (carry >>> 8) + (sum >>> 8), i--) {
        // Example: a last IV byte of 0xFF plus block 2 gives sum 0x101, which stores 0x01 and
        // carries 1 into the byte before it.
        sum = ((long) 255 & counter[i]) + ((long) 255 & carry);
        counter[i] = (byte) sum;
      }
      cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key,
          new javax.crypto.spec.IvParameterSpec(counter));
      // Discard keystream up to the position within the block.
      if (skip > 0) {
        cipher.update(new byte[skip], 0, skip, new byte[skip], 0);
      }
      // Here length is the parameter, not the field: it is the number of encrypted input bytes.
      int plain = cipher.update(input, 0, length, output, offset);
      if (plain != length) {
        throw new java.io.IOException("Unexpected decrypted byte count");
      }
    } catch (javax.crypto.ShortBufferException e) {
      throw new java.io.IOException("Failed to decrypt privacy video bytes", e);
    } catch (Exception e) {
      throw new java.io.IOException("Failed to decrypt privacy video", e);
    }
  }

}
