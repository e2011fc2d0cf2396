/*
 * Keeps released objects on a fixed-capacity array stack, 256 slots unless given, and hands out
 * the most recently released object first; acquire returns null when the pool is empty.
 */
package unnamed;

public class ObjectPool {

  public final Object[] pool;

  public int size;

  public ObjectPool() {
    this.pool = new Object[256];
  }

  public Object acquire() {
    if (this.size > 0) {
      int i = this.size - 1;
      Object[] objects = this.pool;
      Object o = objects[i];
      o.getClass();
      objects[i] = null;
      this.size--;
      return (Object) o;
    } else {
      return null;
    }
  }

  public final void release(Object o) {
    // When the pool is full, the object is silently dropped.
    if (this.size < this.pool.length) {
      this.pool[this.size] = o;
      this.size++;
    }
  }

  public boolean releaseUnique(Object o) {
    // Scans every pooled slot for the same reference. A duplicate is reported and refused, and a
    // full pool also returns false.
    o.getClass();
    for (int i = 0; i < this.size; ++i) {
      if (this.pool[i] == o) {
        Logger2.reportIllegalState("Already in the pool!");
        return false;
      }
    }
    if (this.size < this.pool.length) {
      this.pool[this.size] = o;
      this.size++;
      return true;
    }
    return false;
  }

  public ObjectPool(int i) {
    if (i <= 0) {
      Logger2.reportIllegalArgument("The max pool size must be > 0");
      throw null;
    }
    this.pool = new Object[i];
  }
}
