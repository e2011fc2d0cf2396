/*
 * Immutable KeyedNode pairing a slot number with a key; getNext returns null, so it never links to
 * another node.
 */
package unnamed;

public class KeyedSlot implements KeyedNode {
  public final Object key;
  public final int slot;

  public KeyedSlot(int slot, Object key) {
    this.key = key;
    this.slot = slot;
  }

  @Override
  public final int getSlot() {
    return this.slot;
  }

  @Override
  public final Object getKey() {
    return this.key;
  }

  @Override
  public KeyedNode getNext() {
    return null;
  }

}
