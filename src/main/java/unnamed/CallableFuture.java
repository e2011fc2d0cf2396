/*
 * Runs either a plain Callable or an AsyncCallableWrapper and reports its outcome to the owning
 * future. The kind byte is fixed by the constructor used: 1 for a Callable, 0 for the wrapper. In
 * every method it decides how callable is cast and how results reach future. compute produces the
 * value, setValue and setException pass a result or a failure on, and checkDone reads the future's
 * done state.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class CallableFuture extends CancellableTask {
  public final byte kind;
  public final ListenableTask future;
  public final Object callable;

  /**
   * Plain-callable form, which rejects a null callable with NullPointerException before storing
   * it.
   */
  public CallableFuture(ListenableTask future, Callable callable) {
    super((byte) 0);
    this.kind = 1;
    this.future = future;
    Objects.requireNonNull(callable);
    this.callable = callable;
  }

  /**
   * Async form: compute runs the wrapper's inner callable, and setValue treats the result as a
   * future.
   */
  public CallableFuture(ListenableTask future, AsyncCallableWrapper callable) {
    super((byte) 0);
    this.kind = 0;
    this.future = future;
    this.callable = callable;
  }

  @Override
  public final void setException(Throwable throwable) {
    AbstractFutureBase base = future;
    switch (kind) {
      case 0:
        base.setException(throwable);
        return;
      default:
        base.setException(throwable);
        return;
    }
  }

  /**
   * In async mode the value is cast to FutureResult and handed to setFuture; otherwise it is
   * passed to set.
   */
  @Override
  public final void setValue(Object value) {
    AbstractFutureBase base = future;
    switch (kind) {
      case 0:
        base.setFuture((FutureResult) value);
        return;
      default:
        base.set(value);
        return;
    }
  }

  @Override
  public final boolean checkDone() {
    AbstractFutureBase base = future;
    switch (kind) {
      case 0:
        return base.isDone();
      default:
        return base.isDone();
    }
  }

  @Override
  public final Object compute() {
    try {
      switch (kind) {
        // Wraps the inner callable in a new ListenableTask and runs it through
        // DirectExecutor.INSTANCE. It then returns the task itself rather than the callable's
        // value.
        case 0: {
          AsyncCallableWrapper wrapper = (AsyncCallableWrapper) callable;
          Callable inner = (Callable) wrapper.callable;
          ListenableTask task = new ListenableTask(inner);
          DirectExecutor.INSTANCE.execute(task);
          Checks.checkNotNull(task, wrapper,
              "AsyncCallable.call returned null instead of a Future. Did you mean to return immediateFuture(null)? %s");
          return task;
        }
        default:
          return ((Callable) callable).call();
      }
    } catch (Throwable e) {
      // Checked exceptions from call() leave unwrapped. The throw keyword only satisfies the
      // compiler, since sneakyThrow never returns normally.
      throw sneakyThrow(e);
    }
  }

  @Override
  public final String pendingToString() {
    switch (kind) {
      case 0:
        return ((AsyncCallableWrapper) callable).toString();
      default:
        return ((Callable) callable).toString();
    }
  }

  // 不声明受检异常而重新抛出。
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
