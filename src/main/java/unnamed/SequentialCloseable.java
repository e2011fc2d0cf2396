/*
 * Closes two resources in order; the second closes in finally, so it runs even if closing the
 * first throws.
 */
package unnamed;

public final class SequentialCloseable extends Closeable2 {

  public final Closeable2 first;
  public final Closeable2 second;

  public SequentialCloseable(Closeable2 first, Closeable2 second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final void close() {
    Closeable2 second = this.second;
    try {
      first.close();
    } finally {
      second.close();
    }
  }
}
