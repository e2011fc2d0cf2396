/*
 * Holds one sample's bytes for a decoder, along with flags, a timestamp and optional supplemental
 * data. Callers grow data with ensureSpaceForWrite, flip both buffers before reading, and reset to
 * reuse them. The allocation mode fixed at construction decides whether growth uses heap buffers,
 * direct buffers, or throws.
 */
package unnamed;

import java.nio.ByteBuffer;

public class DecoderInputBuffer {
  public final SampleCryptoInfo formatHolder;

  public int flags;

  public long timeUs;

  public ByteBuffer data;

  public ByteBuffer supplementalData;

  public final byte allocationMode;

  public FormatData cryptoInfo;

  static {
    ModuleRegistry.register("media3.decoder");
  }

  public DecoderInputBuffer(int bufferReplacementMode) {
    formatHolder = new SampleCryptoInfo();
    // 1 selects heap buffers and 2 direct buffers; any other value makes every allocation throw
    // BufferTooSmallException.
    allocationMode = (byte) bufferReplacementMode;
  }

  public void reset() {
    flags = 0;
    if (data != null) {
      // clear keeps the buffers for reuse, and timeUs is left unchanged.
      data.clear();
    }
    if (supplementalData != null) {
      supplementalData.clear();
    }
  }

  public final boolean isKeyFrame() {
    return hasFlag(1);
  }

  public final boolean hasFlag(int flag) {
    // Every bit of flag must be set; isKeyFrame checks bit 1 and isEndOfStream checks 1073741824,
    // which is 1 << 30.
    return (flags & flag) == flag;
  }

  public final void ensureSpaceForWrite(int length) {
    if (data == null) {
      data = createBuffer(length);
    } else {
      int capacity = data.capacity();
      int position = data.position();
      // Example: capacity 100, position 80 and length 30 need 110 bytes, so a new 110-byte buffer
      // receives the 80 bytes already written and keeps the old byte order.
      int requiredCapacity = position + length;
      if (capacity >= requiredCapacity) {
        // Enough room left; the current buffer is kept.
      } else {
        ByteBuffer newData = createBuffer(requiredCapacity);
        newData.order(data.order());
        if (position > 0) {
          data.flip();
          newData.put(data);
        }
        data = newData;
      }
    }
  }

  public final boolean isEndOfStream() {
    return hasFlag(1073741824);
  }

  public final void flipBuffers() {
    if (data != null) {
      data.flip();
    }

    if (supplementalData != null) {
      supplementalData.flip();
    }
  }

  public final ByteBuffer createBuffer(int capacity) {
    if (allocationMode == 1) {
      return ByteBuffer.allocate(capacity);
    } else if (allocationMode == 2) {
      return ByteBuffer.allocateDirect(capacity);
    } else {
      int currentCapacity = data == null ? 0 : data.capacity();
      throw new BufferTooSmallException(
          "Buffer too small ("
              + currentCapacity
              + " < "
              + capacity
              + ")");
    }
  }
}
