/*
 * Supplies one value taken from an HttpRequest; the type byte chosen at construction decides which
 * one get() returns. Types 0 to 2 return the bundle, tagged holder and config fields as stored.
 * Type 3 returns the session after passing it to EffectRenderer.checkNotNull, and any other type
 * defers to request.resolve().
 */
package unnamed;

import android.os.Bundle;

public final class BundleSupplier implements Provider3 {
    public final byte type;
    public final HttpRequest request;

    public BundleSupplier(HttpRequest httpRequest, byte b) {
        this.type = b;
        this.request = httpRequest;
    }

    /**
     * Same session lookup as type 3 in get(), with the result typed as SessionInfo.
     */
    public final SessionInfo getSession() {
        SessionInfo session = (SessionInfo) this.request.session;
        EffectRenderer.checkNotNull(session);
        return session;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return (Bundle) this.request.bundle;
            case 1:
                return (TaggedHolder) this.request.taggedHolder;
            case 2:
                return (SessionConfig) this.request.config;
            case 3:
                SessionInfo session = (SessionInfo) this.request.session;
                EffectRenderer.checkNotNull(session);
                return session;
            default:
                return this.request.resolve();
        }
    }
}
