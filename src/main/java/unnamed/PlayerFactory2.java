/*
 * Reports version 47 and builds a collecting future over two already completed empty futures,
 * driven by a task on the default executor.
 */
package unnamed;

public final class PlayerFactory2 implements vs5 {
    @Override
    public final InnerFuture createPlayer() {
        ConfigFlag checkFrameRate = ConfigFlags.providerFlag;
        ((Boolean) FlagRegistry.instance.reader.get(checkFrameRate)).booleanValue();
        InnerFuture[] futures = new InnerFuture[2];
        futures[1] = futures[0] = DoneFuture.EMPTY;
        FutureList futureList = FutureLists.listOf(futures);
        TaskCallable callable = new TaskCallable((byte) 7);
        TaskExecutor executor = ExecutorPool.DEFAULT;
        CollectingFuture future = new CollectingFuture(futureList, true, false);
        // The task must be attached before start, because start runs the collection.
        future.task = new CollectTask(future, callable, executor);
        future.start();
        return future;
    }

    @Override
    public final int getVersion() {
        return 47;
    }
}
