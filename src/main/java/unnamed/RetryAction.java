/*
 * Stateless retry marker: any two instances of this exact class are equal, hash by class name, and
 * print "Retry".
 */
package unnamed;

public final class RetryAction extends RetryPolicy {

  @Override
  public final boolean equals(Object obj) {
    return this == obj || (obj != null && getClass() == obj.getClass());
  }

  @Override
  public final int hashCode() {
    return getClass().getName().hashCode();
  }

  @Override
  public final String toString() {
    return "Retry";
  }
}
