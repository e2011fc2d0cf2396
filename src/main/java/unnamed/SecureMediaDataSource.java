/*
 * Media3 DataSource that serves decrypted bytes from the file named by the DataSpec URI's path,
 * reading through EncryptedVideoFile with the given key and optional IV. open creates the
 * decrypting file and sets the start position and the remaining byte count, read fetches from that
 * position with readAt and advances both, and close releases the file and clears the URI so open
 * can build a new file again.
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.File;
import java.io.IOException;

import javax.crypto.spec.SecretKeySpec;

/**
 * A media3 DataSource for reading encrypted media files.
 * It uses the EncryptedVideoFile class to decrypt data while reading.
 */
public final class SecureMediaDataSource implements DataSource {

	public final SecretKeySpec key;
	@Nullable
	public final byte[] iv;

	@Nullable
	public EncryptedVideoFile decryptingFile;
	@Nullable
	public Uri uri;
	public long position;
	public long bytesRemaining;

	public SecureMediaDataSource(SecretKeySpec key, @Nullable byte[] iv) {
		this.key = key;
		// Defensive copy
		this.iv = iv != null ? iv.clone() : null;
	}

	@Override
	public void addTransferListener(TransferListener transferListener) {
		// No-op
	}

	@Override
	public long open(DataSpec dataSpec) throws IOException {
		// Already open
		if (decryptingFile != null) return this.bytesRemaining;
		uri = dataSpec.uri;
		String path = uri.getPath();
		if (path != null) {
			decryptingFile = new EncryptedVideoFile(new File(path), key, iv);
		} else {
			Logger3.reportMessage("Secure media path is missing");
			return 0;
		}

		this.position = dataSpec.position;

		// -1 means an unbounded length, so the rest of the file is served; for example, a
		// 1000-byte file opened at 200 gives 800, and a position past the end gives 0.
		if (dataSpec.length == -1) {
			this.bytesRemaining = Math.max(0, decryptingFile.length - this.position);
		} else {
			this.bytesRemaining = dataSpec.length;
		}

		return this.bytesRemaining;
	}

	@Override
	public int read(byte[] buffer, int offset, int readLength) throws IOException {
		if (readLength == 0) {
			return 0;
		}
		if (this.bytesRemaining == 0) {
			return -1;
		}

		int readLen = readLength;
		long remaining = this.bytesRemaining;
		// Limits the read to what is left; with 100 bytes remaining, a request for 4096 reads 100.
		if (remaining < Integer.MAX_VALUE) {
			readLen = (int) Math.min(readLength, remaining);
		}
		// Read exactly from the position, not relying on internal stream cursor
		int bytesRead = decryptingFile.readAt(this.position, buffer, offset, readLen);

		// A negative result is reported and returned as 0 bytes, leaving position and remaining
		// unchanged.
		if (bytesRead < 0) {
			Logger2.report();
			return 0;
		}

		this.position += bytesRead;
		this.bytesRemaining -= bytesRead;
		return bytesRead;
	}

	@Nullable
	@Override
	public Uri getUri() {
		return this.uri;
	}

	@Override
	public void close() throws IOException {
		try {
			if (decryptingFile != null) {
				decryptingFile.close();
			}
		} finally {
			// Done in finally so that the state is cleared even when closing the file throws.
			decryptingFile = null;
			this.uri = null;
		}
	}
}
