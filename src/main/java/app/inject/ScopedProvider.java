package app.inject;

import X6.a_2;

/**
 * Marker type that ScopedProviderImpl.create wraps for one-time caching.
 */
public interface ScopedProvider extends a_2 {}
