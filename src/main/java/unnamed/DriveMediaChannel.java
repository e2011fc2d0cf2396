/*
 * Exposes one Drive file as a read-only SeekableByteChannel backed by ranged HTTP responses from
 * backup.openMedia. Setting the position only records the new offset. The next read sees that it
 * differs from streamPosition, closes the old response and opens a fresh range starting there.
 * Bytes pass through a 64 KiB copy buffer. When mediaSize is known, it caps each read and decides
 * between end of stream and a truncation error. Writing and truncating always throw
 * NonWritableChannelException.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.SeekableByteChannel;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DriveMediaChannel implements SeekableByteChannel {
    public final DriveBackup backup;
    public final String fileId;
    /**
     * Reused for every read, so one call moves at most 65536 bytes whatever the caller's buffer
     * size.
     */
    public final byte[] copyBuffer = new byte[65536];
    public boolean open = true;
    public long position;
    /**
     * Total length in bytes, or -1 while unknown; a known value bounds reads and is what size()
     * reports.
     */
    public long mediaSize;
    public InputStream stream;
    public Response response;
    /**
     * Offset in the file that the open stream will deliver next; reads advance it along with
     * position, so a reopen happens only after a seek.
     */
    public long streamPosition;

    public DriveMediaChannel(DriveBackup driveBackup, DriveMediaUri driveMediaUri) {
        this.backup = driveBackup;
        this.fileId = driveMediaUri.fileId;
        long declaredSize = driveMediaUri.size;
        // A declared size of zero or less is treated as unknown.
        this.mediaSize = declaredSize > 0 ? declaredSize : -1;
    }

    @Override
    public final void close() {
        Response current = this.response;
        if (current != null) {
            current.close();
            this.response = null;
            this.stream = null;
        }
        this.open = false;
    }

    @Override
    public final boolean isOpen() {
        return this.open;
    }

    @Override
    public final long position() throws ClosedChannelException {
        if (!this.open) {
            throw new ClosedChannelException();
        }
        return this.position;
    }

    @Override
    public final SeekableByteChannel position(long j) throws ClosedChannelException {
        if (!this.open) {
            throw new ClosedChannelException();
        } else if (j >= 0) {
            this.position = j;
            return this;
        } else {
            // A negative offset leaves the position unchanged and returns null instead of this
            // channel.
            Logger2.report("Negative position");
            return null;
        }
    }

    @Override
    public final int read(ByteBuffer byteBuffer) throws IOException {
        if (!this.open) {
            throw new ClosedChannelException();
        } else if (!byteBuffer.hasRemaining()) {
            return 0;
        } else {
            long size = this.mediaSize;
            // Reading is attempted when the size is unknown or the position is still inside it;
            // otherwise this falls through to the -1 at the end.
            if (size < 0 || this.position < size) {
                InputStream inputStream;
                int length;
                // Reopen the media range when there is no stream or the position moved
                if (this.stream == null || this.position != this.streamPosition) {
                    Response current = this.response;
                    if (current != null) {
                        current.close();
                        this.response = null;
                        this.stream = null;
                    }
                    try {
                        // Requests the file from the current offset; an exception here or below
                        // closes any stored response and is rethrown wrapped in one IOException.
                        current = this.backup.openMedia(this.position, this.fileId);
                        length = current.code();
                        this.response = current;
                        ResponseBody body = current.body();
                        if (body == null) {
                            throw new IOException("Drive did not return the requested media range");
                        } else if (this.position > 0 && length != 206) {
                            throw new IOException("Drive did not return the requested media range");
                        } else {
                            if (length == 206) {
                                String contentRange = current.header("Content-Range");
                                // The Content-Range header must begin with the requested offset,
                                // e.g. "bytes 1000-" for position 1000; a missing header counts as
                                // empty and fails.
                                if (!(contentRange != null ? contentRange : "").startsWith("bytes " + this.position + "-")) {
                                    throw new IOException("Unexpected Drive media range");
                                }
                            }
                            // Only a full 200 response from offset 0 with a known body length can
                            // set the size, and it must agree with any size already known.
                            if (!(this.position != 0 || this.response.code() != 200 || body.contentLength() < 0)) {
                                size = body.contentLength();
                                long knownSize = this.mediaSize;
                                if (knownSize < 0 || knownSize == size) {
                                    this.mediaSize = size;
                                } else {
                                    throw new IOException("Drive media size changed");
                                }
                            }
                            this.stream = body.source().inputStream();
                            this.streamPosition = this.position;
                        }
                    } catch (Exception e) {
                        Response failed = this.response;
                        if (failed != null) {
                            failed.close();
                            this.response = null;
                            this.stream = null;
                        }
                        throw new IOException("Could not open Drive media range", e);
                    }
                }
                inputStream = this.stream;
                byte[] buffer = this.copyBuffer;
                length = Math.min(buffer.length, byteBuffer.remaining());
                long limit = this.mediaSize;
                if (limit >= 0) {
                    // Limits the read to the bytes left, e.g. a 100-byte file at position 90 asks
                    // for at most 10.
                    length = (int) Math.min((long) length, limit - this.position);
                }
                int read = inputStream.read(buffer, 0, length);
                if (read >= 0) {
                    byteBuffer.put(this.copyBuffer, 0, read);
                    long newPosition = this.position + ((long) read);
                    this.position = newPosition;
                    this.streamPosition += (long) read;
                    return read;
                }
                long expectedSize = this.mediaSize;
                // End of stream is normal when the size is unknown or fully read; ending before
                // the known size raises EOFException.
                if (expectedSize < 0 || this.position >= expectedSize) {
                    return -1;
                }
                throw new EOFException("Incomplete Drive media range");
            }
            return -1;
        }
    }

    @Override
    public final long size() throws ClosedChannelException {
        if (!this.open) {
            throw new ClosedChannelException();
        } else if (this.mediaSize >= 0) {
            return this.mediaSize;
        } else {
            // An unknown size is reported and then returned as 0.
            Logger3.reportMessage("Drive media size unavailable");
            return 0;
        }
    }

    @Override
    public final SeekableByteChannel truncate(long j) {
        throw new NonWritableChannelException();
    }

    @Override
    public final int write(ByteBuffer byteBuffer) {
        throw new NonWritableChannelException();
    }
}
