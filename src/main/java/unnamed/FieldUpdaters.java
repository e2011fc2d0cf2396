/*
 * Implements AtomicOperations through reflection-based field updaters. State, value and head
 * updates on an UpdatableFuture are compare-and-set calls that go through
 * ImageUtils.compareAndSet. The next and thread fields of a WaiterNode are written with lazySet
 * directly on their updaters.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class FieldUpdaters extends AtomicOperations {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    /**
     * headUpdater, stateUpdater and valueUpdater are applied to UpdatableFuture objects, while
     * nextUpdater and threadUpdater are applied to WaiterNode objects, so each must be created for
     * that class and field type.
     */
    public FieldUpdaters(
            AtomicReferenceFieldUpdater threadUpdater,
            AtomicReferenceFieldUpdater nextUpdater,
            AtomicReferenceFieldUpdater headUpdater,
            AtomicReferenceFieldUpdater stateUpdater,
            AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.stateUpdater = stateUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final boolean compareAndSetState(UpdatableFuture future, StateNode expected, StateNode update) {
        return ImageUtils.compareAndSet(this.stateUpdater, future, expected, update);
    }

    @Override
    public final boolean compareAndSetValue(UpdatableFuture future, Object expected, Object update) {
        return ImageUtils.compareAndSet(this.valueUpdater, future, expected, update);
    }

    @Override
    public final boolean compareAndSetHead(UpdatableFuture future, WaiterNode expected, WaiterNode update) {
        return ImageUtils.compareAndSet(this.headUpdater, future, expected, update);
    }

    @Override
    public final void lazySetNext(WaiterNode node, WaiterNode next) {
        // lazySet is an ordered write that other threads may see later than a volatile write would
        // make visible, which is cheaper than a full volatile store.
        this.nextUpdater.lazySet(node, next);
    }

    @Override
    public final void lazySetThread(WaiterNode node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }
}
