/*
 * Supplies a media object for the stored context. get picks one of twelve static factory calls on
 * media3 classes by factoryId: ids 0 to 10 each map to one call, and every other id takes the
 * last.
 */
package unnamed;

import android.content.Context;

import androidx.media3.common.audio.AudioFocusManager;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.transformer.CompositionPlayer;

public final class PlayerFactory implements Provider2 {
    public final byte factoryId;
    public final Context context;

    public PlayerFactory(Context context, byte factoryId) {
        this.factoryId = factoryId;
        this.context = context;
    }

    @Override
    public final Object get() {
        byte factoryId = this.factoryId;
        Context context = this.context;
        // 0 uses AudioFocusManager, 1 to 3 CompositionPlayer.Builder, 4 and 5
        // DefaultPreloadManager.Builder, and 6 to 10 ExoPlayer.Builder. 11, negative bytes and
        // anything above 11 fall to the default branch.
        switch (factoryId) {
            case 0:
                return AudioFocusManager.b(context);
            case 1:
                return CompositionPlayer.Builder.a(context);
            case 2:
                return CompositionPlayer.Builder.h(context);
            case 3:
                return CompositionPlayer.Builder.f(context);
            case 4:
                return DefaultPreloadManager.Builder.a(context);
            case 5:
                return DefaultPreloadManager.Builder.d(context);
            case 6:
                return ExoPlayer.Builder.b(context);
            case 7:
                return ExoPlayer.Builder.e(context);
            case 8:
                return ExoPlayer.Builder.d(context);
            case 9:
                return ExoPlayer.Builder.u(context);
            case 10:
                return ExoPlayer.Builder.l(context);
            default:
                return ExoPlayer.Builder.k(context);
        }
    }
}
