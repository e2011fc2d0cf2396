/*
 * Runnable that invokes one of two decoder callbacks, chosen by a kind byte fixed at construction.
 */
package unnamed;

import androidx.media3.decoder.Decoder;

public final class CallbackRunnable implements Runnable {
    public final Decoder.Callback callback;
    public final byte kind;

    public CallbackRunnable(Decoder.Callback callback, byte b) {
        this.kind = b;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 signals an available output buffer; every other value signals an available input
        // buffer.
        switch (this.kind) {
            case 0:
                this.callback.onOutputBufferAvailable();
                break;
            default:
                this.callback.onInputBufferAvailable();
                break;
        }
    }
}
