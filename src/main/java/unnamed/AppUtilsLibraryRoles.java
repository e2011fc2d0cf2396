/*
 * Four unrelated static helpers. One forwards an event to a service held in an AtomicReference and
 * logs remote or null failures. One returns the first element of a MapSource or a default. One
 * hands out a ResultFuture for a continuation, reusing the one cached in a SharedContinuation when
 * it can. One runs a suspend function and reduces its result to suspended or done. The helpers
 * share no state, and resolveFuture alone reads and writes fields through Unsafe at offsets taken
 * from SharedContinuation and ResultFuture.
 */
package unnamed;

// Library code that the shrinker merged into AppUtils: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of AppUtils unchanged; kept out of
// the build (README).

import android.os.RemoteException;
import java.util.concurrent.atomic.AtomicReference;
import sun.misc.Unsafe;

final class AppUtilsLibraryRoles {
    public static void notifyListener(AtomicReference atomicReference, RemoteListener remoteListener) {
        RemoteService remoteService = (RemoteService) atomicReference.get();
        // An empty reference means no service is bound, so the listener is never touched.
        if (remoteService == null) {
            return;
        }
        try {
            // On a null listener, getClass() throws NullPointerException before the service is
            // called, and the warning branch below logs it.
            remoteListener.getClass();
            remoteService.onEvent();
        } catch (RemoteException e) {
            int level = AdLog.level;
            AdLog.logError("#007 Could not call remote method.", e);
        } catch (NullPointerException e) {
            int level = AdLog.level;
            AdLog.logWarning("NullPointerException occurs when invoking a method from a delegating listener.", e);
        }
    }

    public static Object firstOrDefault(MapSource source, String defaultValue) {
        // The iterator covers source.head to source.tail and only its first element is read, so an
        // empty range returns defaultValue.
        MapEntryIterator iterator = new MapEntryIterator(source, source.head, source.tail);
        return iterator.hasNext() ? iterator.next() : defaultValue;
    }

    // Claims a reusable continuation when one is cached, otherwise creates a new one.
    public static final ResultFuture resolveFuture(SuspendContinuation continuation) {
        // Only a SharedContinuation can hold a cached future, so any other continuation gets a
        // fresh one built with first argument 1.
        if (!(continuation instanceof SharedContinuation)) {
            return new ResultFuture(1, continuation);
        }
        SharedContinuation shared = (SharedContinuation) continuation;
        long offset = SharedContinuation.stateOffset;
        Unsafe unsafe;
        ResultFuture resultFuture = null;
        ResultFuture claimed;
        claim:
        while (true) {
            unsafe = UnsafeAccess.UNSAFE;
            Object objectVolatile = unsafe.getObjectVolatile(shared, offset);
            Marker marker = ContinuationMarkers.CLAIMED;
            if (objectVolatile == null) {
                unsafe.putObjectVolatile(shared, offset, marker);
                claimed = null;
                break;
            }
            if (objectVolatile instanceof ResultFuture) {
                // The swap is retried while the slot still holds the same future; if another
                // thread changed it, the outer loop reads the new state.
                do {
                    unsafe = UnsafeAccess.UNSAFE;
                    if (unsafe.compareAndSwapObject(shared, SharedContinuation.stateOffset, objectVolatile, marker)) {
                        claimed = (ResultFuture) objectVolatile;
                        break claim;
                    }
                } while (unsafe.getObjectVolatile(shared, offset) == objectVolatile);
                continue;
            }
            if (objectVolatile != marker && !(objectVolatile instanceof Throwable)) {
                // Any other state object is reported through failState and the method returns
                // null.
                MediaComponentFactory.failState(objectVolatile, "Inconsistent state ");
                return null;
            }
        }
        if (claimed != null) {
            long stateOffset = ResultFuture.stateOffset;
            Object state = unsafe.getObjectVolatile(claimed, stateOffset);
            // A future whose state is a StateRecord with a handler is released and replaced below.
            // Otherwise its decision field and state are reset and it is reused.
            if (state instanceof StateRecord && ((StateRecord) state).handler != null) {
                claimed.release();
            } else {
                unsafe.putIntVolatile(claimed, ResultFuture.decisionOffset, 536870911);
                unsafe.putObjectVolatile(claimed, stateOffset, ActiveMarker.INSTANCE);
                resultFuture = claimed;
            }
            if (resultFuture != null) {
                return resultFuture;
            }
        }
        // Reached when nothing was cached or the cached future was released; the new future gets
        // first argument 2.
        return new ResultFuture(2, continuation);
    }

    public static final Object runSuspending(SuspendFunction suspendFunction, String str, ContinuationBase continuationBase) {
        Object result = suspendFunction.call(str, new CoroutineContextHolder((byte) 11), continuationBase);
        // Only COROUTINE_SUSPENDED passes through. Every other result is replaced by
        // UnitValue.VALUE, so callers tell only suspended from done.
        return result == SuspendMarker.COROUTINE_SUSPENDED ? result : UnitValue.VALUE;
    }
}
