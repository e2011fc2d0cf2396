/*
 * Media data source that decrypts a stored file while it streams. open parses the URI, builds a
 * DriveMediaChannel and asks SecureMediaStreams for a MediaHeader channel. When one comes back,
 * reads go straight through it. Otherwise reads pull raw bytes from an input stream over the
 * channel and decrypt them with AES-CTR, starting at the requested offset. bytesRemaining is
 * shared by open and read and limits each read, with -1 meaning no limit; close clears all
 * per-open state.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import app.zenrodor.encrypt.CryptoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

public final class DriveEncryptedDataSource implements DataSource {

  public final Context context;

  public DriveMediaChannel driveStream;
  public MediaHeader driveChannel;
  public InputStream inputStream;

  /**
   * Scratch space for ciphertext, reused across reads and grown only when a read asks for more.
   */
  public byte[] buffer;
  public Cipher cipher;

  public Uri uri;
  public boolean opened;
  /**
   * -1 means the length is unknown, and reads then run until the stream ends.
   */
  public long bytesRemaining;

  public DriveEncryptedDataSource(Context context) {
    this.context = context.getApplicationContext();
  }

  @Override
  public final void addTransferListener(TransferListener listener) {}

  /**
   * Reads the given count of ciphertext bytes and discards their plaintext so the CTR keystream
   * advances to a position inside a block. If the stream ends early, it logs and returns with the
   * cipher not advanced.
   */
  public final void skipBytes(int bytesToSkip)
      throws IOException, ShortBufferException {
    if (bytesToSkip > 0) {
      byte[] in = new byte[bytesToSkip];
      byte[] out = new byte[bytesToSkip];

      int totalRead = 0;
      while (totalRead < bytesToSkip) {
        final int read = inputStream.read(in, totalRead, bytesToSkip - totalRead);
        if (read < 0) {
          Logger2.t();
          return;
        }

        totalRead += read;
      }

      int written = cipher.update(in, 0, bytesToSkip, out, 0);
      if (written != bytesToSkip) {
        Logger3.reportMessage("Unexpected Drive skip byte count");
      }
    }
  }

  @Override
  public final void close() throws IOException {
    try {
      if (driveChannel != null) {
        driveChannel.close();
      }
    } finally {
      if (driveStream != null) {
        driveStream.close();
      }

      driveChannel = null;
      driveStream = null;
      inputStream = null;
      cipher = null;
      buffer = null;
      opened = false;
    }
  }

  @Override
  public final Uri getUri() {
    return uri;
  }

  @Override
  public final long open(DataSpec dataSpec)
      throws IOException {
    // A second open without close returns the earlier remaining count unchanged.
    if (opened) {
      return bytesRemaining;
    }

    Uri uri = this.uri = dataSpec.uri;
    DriveMediaUri sourceMedia = DriveMediaUri.parse(uri.toString());
    // An unparseable URI returns 0 without marking the source opened.
    if (sourceMedia == null) {
      Logger3.reportPathError(uri.toString(), "Invalid Drive media URI: ");
      return 0L;
    }

    String fileName = sourceMedia.path;
    long requestedPosition = Math.max(0L, dataSpec.position);

    // Rounds down to a 16-byte block boundary: position 37 gives 37/16=2, shifted left by 4 to 32,
    // so remainder is 5.
    final long cipherPosition = requestedPosition / 16L << 4;
    int remainder = (int)(requestedPosition - cipherPosition);

    try {
      CryptoUtils mediaCryptoData = CryptoUtils.getInstance();
      DriveBackup backupConfig = new DriveBackup(this.context);
      driveStream = new DriveMediaChannel(backupConfig, sourceMedia);

      MediaHeader encryptedHeader;

      String fileNamePart = (fileName == null) ? null : new File(fileName).getName();
      encryptedHeader =
              SecureMediaStreams.openChannel(
                      driveStream, fileNamePart, mediaCryptoData.keySpec);

      driveChannel = encryptedHeader;

      long totalSize;
      if (driveChannel != null) {
        // The header channel handles decryption itself, so it seeks to the exact byte rather than
        // to a block boundary.
        driveChannel.position(requestedPosition);
        totalSize = driveChannel.size;
      } else {
        driveStream.position(cipherPosition);
        inputStream = Channels.newInputStream(driveStream);
        cipher = Cipher.getInstance("AES/CTR/NoPadding");

        byte[] ivBytes = (mediaCryptoData.ivSpec == null ? null : mediaCryptoData.ivSpec.getIV());
        long blockOffset = cipherPosition / 16L;
        byte[] counter = ivBytes.clone();

        // Advance the CTR counter to the block that holds the requested position.
        for (int idx = 15; idx >= 0 && blockOffset != 0L; idx--) {
          // Adds blockOffset to the big-endian counter byte by byte with carry. Example: the last
          // byte 0xFF plus offset 2 gives addend 257, so the byte becomes 1 and a carry of 1 moves
          // into byte 14.
          long addend = (counter[idx] & 255L) + (blockOffset & 255L);
          counter[idx] = (byte)(int)addend;
          blockOffset = (blockOffset >>> 8) + (addend >>> 8);
        }

        cipher.init(
                Cipher.DECRYPT_MODE,
                mediaCryptoData.keySpec,
                new IvParameterSpec(counter));

        // Consumes the 0 to 15 bytes between the block boundary and the requested position, so the
        // first read returns data from that position.
        skipBytes(remainder);
        totalSize = driveStream.mediaSize;
      }

      long remainingLength;
      // A negative total size is treated as unknown and becomes -1.
      if (totalSize < 0L) {
        remainingLength = -1L;
      } else {
        remainingLength = Math.max(0L, totalSize - requestedPosition);
      }

      long limitedLength = dataSpec.length;
      // An explicit requested length replaces the computed remainder, even when it is larger.
      if (limitedLength != -1L) {
        remainingLength = limitedLength;
      }

      bytesRemaining = remainingLength;
      opened = true;
      return remainingLength;

    } catch (IOException e) {
      // Closing resets every field, so a later open starts fresh.
      close();
      throw e;
    } catch (Exception e) {
      close();
      throw new IOException("Failed to open Drive encrypted stream", e);
    }
  }

  @Override
  public final int read(
      byte[] target, int offset, int maxLength) throws IOException {
    if (maxLength == 0) {
      return 0;
    }

    if (bytesRemaining == 0L) {
      return -1;
    }

    int len = maxLength;
    if (bytesRemaining != -1L) {
      len = (int)Math.min(bytesRemaining, maxLength);
    }

    if (driveChannel != null) {
      ByteBuffer buf = ByteBuffer.wrap(target, offset, len);
      int n = driveChannel.read(buf);

      // When a known length is still left, end of stream returns 0 after logging instead of -1.
      if (n < 0) {
        if (bytesRemaining != -1L) {
          Logger2.t();
          return 0;
        }
        return -1;
      }

      if (bytesRemaining != -1L) {
        bytesRemaining -= n;
      }
      return n;
    }

    if (buffer == null || buffer.length < len) {
      buffer = new byte[len];
    }

    int read = inputStream.read(buffer, 0, len);
    if (read < 0) {
      if (bytesRemaining != -1L) {
        Logger2.t();
        return 0;
      }
      return -1;
    }

    try {
      // CTR keeps output length equal to input length, so the bytes are decrypted straight into
      // the caller's array.
      int decrypted = cipher.update(buffer, 0, read, target, offset);
      if (decrypted != read) {
        throw new IOException("Unexpected Drive decrypted byte count");
      }
    } catch (ShortBufferException e) {
      throw new IOException("Failed to decrypt Drive bytes", e);
    }

    if (bytesRemaining != -1L) {
      bytesRemaining -= read;
    }
    return read;
  }
}
