/*
 * Abstract StubContract base that calls the BaseStub constructor with zero and defines a zero
 * DEFAULT_FLAGS constant.
 */
package unnamed;

public abstract class AbstractStub extends BaseStub implements StubContract {
  public static final int DEFAULT_FLAGS = 0;

  protected AbstractStub() {
    super(0);
  }
}
