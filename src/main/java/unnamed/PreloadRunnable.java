/*
 * Runnable that makes one of three static PreloadMediaSource calls, chosen by the type byte given
 * at construction: 0, 1, or any other value.
 */
package unnamed;

import androidx.media3.exoplayer.source.preload.PreloadMediaSource;

public final class PreloadRunnable implements Runnable {
    public final byte type;
    public final PreloadMediaSource source;

    public PreloadRunnable(PreloadMediaSource preloadMediaSource, byte b) {
        this.type = b;
        this.source = preloadMediaSource;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                PreloadMediaSource.b(this.source);
                break;
            case 1:
                PreloadMediaSource.c(this.source);
                break;
            default:
                PreloadMediaSource.d(this.source);
                break;
        }
    }
}
