/*
 * Holds a byte array in a public final field, without copying it.
 */
package unnamed;

public final class ByteArrayHolder {
  public final byte[] data;

  public ByteArrayHolder(byte[] data) {
    this.data = data;
  }

}
