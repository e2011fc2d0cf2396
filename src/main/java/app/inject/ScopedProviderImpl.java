/*
 * Wraps a provider so that its value is computed at most once and then returned on every later
 * call. create builds the wrapper with the instance slot set to the UNINITIALIZED sentinel. get
 * reads that slot without locking. Only on a miss does it lock, call the delegate, store the
 * result and drop the delegate.
 */
package app.inject;

import javax.inject.Provider;

public final class ScopedProviderImpl implements Provider {

    /**
     * Set by create and cleared after the first successful computation.
     */
    public volatile ScopedProvider delegate;
    public volatile Object instance;
    /**
     * This sentinel is distinct from every delegate result, so a null result is cached like any
     * other value.
     */
    public static final Object UNINITIALIZED = new Object();

    public static Provider create(final ScopedProvider delegate) {
        // An already wrapped provider is returned as is, so wrapping twice adds no second cache
        // layer.
        if((Object) delegate instanceof ScopedProviderImpl) {
            return delegate;
        }
        final ScopedProviderImpl scopedProviderImpl = new ScopedProviderImpl();
        scopedProviderImpl.instance = UNINITIALIZED;
        scopedProviderImpl.delegate = delegate;
        return scopedProviderImpl;
    }

    // Double-checked lazy initialization of the delegate's value.
    @Override public final Object get() {
        Object instance = this.instance;
        if(instance == UNINITIALIZED) {
            synchronized(this) {
                instance = this.instance;
                if(instance == UNINITIALIZED) {
                    instance = this.delegate.get();
                    // The slot is read again here because a recursive get on this thread re-enters
                    // the lock and may already have stored a value.
                    final Object instance2 = this.instance;
                    // A recursive call that stored the very same object is accepted; a different
                    // object throws.
                    if(instance2 != UNINITIALIZED && instance2 != instance) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + instance2 + " & " + instance + ". This is likely due to a circular dependency.");
                    }
                    this.instance = instance;
                    // Releasing the delegate means it is never called again and can be garbage
                    // collected.
                    this.delegate = null;
                }
            }
        }
        return instance;
    }
}
