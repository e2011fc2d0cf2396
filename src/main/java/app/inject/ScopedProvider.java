/*
 * Provider type that ScopedProviderImpl.create accepts and wraps in a caching provider.
 */
package app.inject;

import javax.inject.Provider;

public interface ScopedProvider extends Provider {}
