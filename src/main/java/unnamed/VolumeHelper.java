package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Utility helper for querying and caching system media volume
 * with optional synchronization.
 */
public final class VolumeHelper {

    /** Synchronization lock for volume updates. */
    public static final Object LOCK = new Object();

    /** Cached volume ratio value (volatile). */
    public static volatile float cachedVolume = -1f;

    /** Timestamp of the last cache update. */
    public static volatile long cachedTime;

    public boolean initialized;

    /**
     * Returns the current system media volume as a ratio.
     *
     * @param context application context
     * @return volume ratio (0.0-1.0)
     */
    public static float getSystemVolumeRatio(final Context context) {
        final FeatureFlag booleanFlag = Flags.VOLUME_CACHE_ENABLED;
        if((Boolean)FlagRegistry.INSTANCE.values.get(booleanFlag)) {
            // Cached volume logic with synchronization.
            ServiceLocator.clock.getClass();
            final long nowMs = System.currentTimeMillis();
            final FeatureFlag workWait = Flags.VOLUME_CACHE_MILLIS;
            final int validDurationMs = (Integer)FlagRegistry.INSTANCE.values.get(workWait);
            final float cached = cachedVolume;
            // -1 marks "no cached value". With a 500 ms flag and an update 300 ms ago, the cached
            // ratio is returned. A backwards clock jump gives a negative gap, which also counts as
            // fresh.
            if(cached != -1f && nowMs - cachedTime < validDurationMs) {
                return cached;
            }

            // Checked again under the lock so only one thread queries AudioManager when the cache
            // is stale.
            synchronized(LOCK) {
                // Double-checked volume fetch with synchronization.
                final long checkNowMs = System.currentTimeMillis();
                if(cachedVolume != -1f &&
                        checkNowMs - cachedTime < validDurationMs) {
                    return cachedVolume;
                }
                final AudioManager audioManager =
                        (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                // A missing service caches 0 for the whole valid duration.
                if (audioManager == null) {
                    cachedVolume = 0f;
                    cachedTime = checkNowMs;
                    return 0f;
                }
                final int maxVolume = audioManager.getStreamMaxVolume(
                        AudioManager.STREAM_MUSIC);
                final int currentVolume = audioManager.getStreamVolume(
                        AudioManager.STREAM_MUSIC);

                // For example 7 of 15 gives about 0.467. A maximum of 0 gives 0 instead of NaN.
                cachedVolume = (maxVolume != 0)
                        ? (float)currentVolume / maxVolume
                        : 0f;
                cachedTime = checkNowMs;
                return cachedVolume;
            }
        } else {
            // Direct volume fetch without synchronization.
            final AudioManager audioManager =
                    (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            // This branch queries the service on every call and caches nothing.
            if (audioManager == null) return 0f;
            final int maxVolume = audioManager.getStreamMaxVolume(
                    AudioManager.STREAM_MUSIC);
            final int currentVolume = audioManager.getStreamVolume(
                    AudioManager.STREAM_MUSIC);
            if(maxVolume == 0) return 0f;
            return currentVolume / (float)maxVolume;
        }
    }

    /**
     * Returns the stored volume ratio, or 1 when none is set.
     *
     * @return volume ratio (0.0-1.0)
     */
    public final float getRatio() {
        // Any negative ratio means unset and yields 1. A new instance has ratio 0, so it returns
        // 0.
        synchronized (this) {
            float r = this.ratio;
            if (r >= 0f) return r;
            return 1f;
        }
    }

    /** Current volume ratio value. */
    public float ratio;
}
