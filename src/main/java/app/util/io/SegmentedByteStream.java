/*
 * Output stream that keeps written bytes in a list of growing arrays, so growth never copies
 * earlier data. totalByteCount counts all bytes and commitedByteCount counts the bytes in arrays
 * before bArray, so their difference is the write position inside bArray. toByteArray joins the
 * arrays into one result. capacity runs only from the constructor and the write methods, each
 * holding the object's lock.
 */
package app.util.io;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 *  分段字节流
 */
public final class SegmentedByteStream extends OutputStream {

    /**
     * A shared zero-length result, so every empty toByteArray call returns this same array.
     */
    public static final byte[] EMPTY_BYTES = {};
    // 当前缓冲序号
    public int bufferIndex;
    // 当前缓冲
    public byte[] bArray;
    // 已提交字节数
    public int commitedByteCount;
    // 总字节数
    public int totalByteCount;
    // 缓冲列表
    public final ArrayList<byte[]> buffers = new ArrayList<>();

    public SegmentedByteStream() {
        synchronized (this) {
            capacity(1024);
        }
    }

    /**
     * 缓冲结束判定和扩展
     *
     * @param capacity 需要的缓存长度
     */
    public void capacity(final int capacity) {

        if (bufferIndex >= buffers.size() - 1) {
            final byte[] old = bArray;
            // The new size is double the full array or the bytes still needed, whichever is
            // larger: after the first 1024-byte array fills, writing one more byte asks for
            // max(2048, 1025 - 0) = 2048.
            final int cap = (old == null) ?
                    capacity : Math.max(old.length << 1, capacity - commitedByteCount);
            // The full array's length is added to the committed count only after the size above is
            // computed, because that size uses the old value.
            commitedByteCount = (old == null) ? 0 : commitedByteCount + old.length;
            ++bufferIndex;
            bArray = new byte[cap];
            buffers.add(bArray);
        } else {
            commitedByteCount += bArray.length;
            ++bufferIndex;
            bArray = buffers.get(bufferIndex);
        }
    }

    /**
     * 同步占用缓冲, 避免线程调用混乱复用(该过程中要求字节数组缓冲禁止复用)
     *
     * @return 临时字节数组
     */
    public synchronized byte[] toByteArray() {

        final byte[] result;
        int remaining = totalByteCount;
        if (0 == remaining) return EMPTY_BYTES;
        else result = new byte[remaining];

        int pos = 0;
        for (final Object b : buffers) {
            final byte[] buff = (byte[]) b;
            // Only the last array is partly filled; taking the min against remaining trims it so
            // the result holds exactly totalByteCount bytes.
            final int bytes = Math.min(buff.length, remaining);
            System.arraycopy(buff, 0, result, pos, bytes);
            pos += bytes;
            remaining -= bytes;
            if (0 == remaining) break;
        }
        return result;
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return new String(toByteArray(), Charset.defaultCharset());
    }

    @Override

    public synchronized void write(int b) {

        int newCount = totalByteCount + 1;
        int inCount = totalByteCount - commitedByteCount;
        if (inCount == bArray.length) {
            capacity(newCount);
            inCount = 0;
        }
        bArray[inCount] = (byte)b;
        totalByteCount = newCount;
    }

    @Override
    public void write(byte[] buffer, int offset, int len) {

        // The (offset + len) < 0 test catches int overflow when both values are large.
        if ((offset < 0) || (offset > buffer.length) || (len < 0) ||
                ((offset + len) > buffer.length) || ((offset + len) < 0))
            throw new IndexOutOfBoundsException();
        if (0 == len)
            return;

        synchronized (this) {

            int newCount = totalByteCount + len;

            int remaining = len;
            int inBufferPos = totalByteCount - commitedByteCount;
            while (remaining > 0) {

                // Copies what fits in the current array, then asks capacity for another: a
                // 3000-byte write into a fresh stream puts 1024 bytes in the first array and the
                // remaining 1976 in a new 3000-byte one, since max(2048, 3000 - 0) = 3000.
                int part = Math.min(remaining, bArray.length - inBufferPos);
                System.arraycopy(buffer, offset + len - remaining, bArray, inBufferPos, part);
                remaining -= part;

                if (remaining > 0) {
                    capacity(newCount);
                    inBufferPos = 0;
                }
            }
            totalByteCount = newCount;
        }
    }
}
