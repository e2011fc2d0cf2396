/*
 * Holder of three offload flags whose two build methods reject gapless or spatial requirements on
 * an unsupported format, then construct OffloadSupport or kF from this instance. For example,
 * flags (false, true, false) throw, while (true, false, false) build normally.
 */
package app.zenrodor.player;

import com.google.android.gms.internal.ads.kF;

public final class SuccessFuture {
    public boolean formatSupported;
    public boolean gaplessRequired;
    public boolean spatialRequired;

    public SuccessFuture(boolean formatSupported, boolean gaplessRequired, boolean spatialRequired) {
        this.formatSupported = formatSupported;
        this.gaplessRequired = gaplessRequired;
        this.spatialRequired = spatialRequired;
    }

    public OffloadSupport build() {
        if (!this.formatSupported && (this.gaplessRequired || this.spatialRequired)) {
            throw new IllegalStateException("Secondary offload attribute fields are true but primary isFormatSupported is false");
        } else {
            return new OffloadSupport(this);
        }
    }

    /**
     * True only when the format is supported and at least one of the gapless or spatial flags is
     * set.
     */
    public boolean isSecondaryOffloadEnabled() {
        return (this.spatialRequired || this.gaplessRequired) && this.formatSupported;
    }

    public kF buildExtended() {
        if (!this.formatSupported && (this.gaplessRequired || this.spatialRequired)) {
            throw new IllegalStateException("Secondary offload attribute fields are true but primary isFormatSupported is false");
        } else {
            return new kF(this);
        }
    }

    public SuccessFuture() {}
}
