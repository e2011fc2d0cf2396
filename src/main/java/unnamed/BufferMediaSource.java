/*
 * Serves a ByteBuffer's bytes from index 0 up to its limit as a MediaDataSource, giving -1 at or
 * past the end.
 */
package unnamed;

import android.media.MediaDataSource;

import java.nio.ByteBuffer;

/**
 * Serves media bytes that are held in memory to MediaExtractor and MediaMetadataRetriever.
 */
public final class BufferMediaSource extends MediaDataSource {

    public final ByteBuffer buffer;

    public BufferMediaSource(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final int readAt(long position, byte[] bytes, int offset, int size) {
        if (position >= buffer.limit()) {
            return -1;
        }
        // Reading through a duplicate leaves the shared buffer's own position unchanged.
        ByteBuffer view = buffer.duplicate();
        view.position((int) position);
        // A read near the end is short: asking for 100 bytes at 10 before the limit copies and
        // returns 10.
        int count = Math.min(size, view.remaining());
        view.get(bytes, offset, count);
        return count;
    }

    @Override
    public final long getSize() {
        return buffer.limit();
    }

    @Override
    public final void close() {
    }
}
