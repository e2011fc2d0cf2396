/*
 * Filters audio track formats when the player flags ask for channel constraints. A bypass set in
 * the selector state, an unknown channel count or a count of at most two always passes.
 * Multichannel AC-3, E-AC-3 and AC-4 formats pass while no supported spatializer is reported.
 * Every other multichannel format needs an available, enabled platform Spatializer that accepts a
 * PCM format built from the track's channel layout and sample rate.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.Spatializer;
import android.os.Build;

import java.util.Objects;

public final class SpatialAudioCheck implements ElementPredicate {
    public final TrackSelectorState config;
    public final SelectionFlags playerFlags;

    public SpatialAudioCheck(TrackSelectorState config, SelectionFlags playerFlags) {
        this.config = config;
        this.playerFlags = playerFlags;
    }

    @Override
    public final boolean matches(Object obj) {
        boolean z;
        TrackFormat format = (TrackFormat) obj;
        if (this.playerFlags.constrainAudioChannels) {
            Boolean bypass = this.config.bypassChannelCheck;
            // Only an explicit TRUE skips the check; null behaves like false.
            if (bypass == null || !bypass.booleanValue()) {
                int channels = format.channelCount;
                String mimeType = format.mimeType;
                // A count of -1 means unknown; unknown, mono and stereo formats reach the final
                // return true.
                if (channels != -1 && channels > 2) {
                    if (mimeType != null) {
                        switch (mimeType) {
                            case "audio/ac3":
                            case "audio/eac3":
                            case "audio/eac3-joc":
                            case "audio/ac4":
                                // These formats pass unless spatialization support is reported
                                if (Build.VERSION.SDK_INT < 32) {
                                    return true;
                                }
                                SpatializerWrapper wrapper = this.config.spatializer;
                                if (wrapper == null || !wrapper.supported) {
                                    return true;
                                }
                                // With a supported spatializer these formats fall through to the
                                // same spatialization test as the rest.
                                break;
                            default:
                                break;
                        }
                    }
                    // Below API 32, or without a supported, available and enabled spatializer, a
                    // multichannel format is rejected by the return false below.
                    if (Build.VERSION.SDK_INT >= 32) {
                        SpatializerWrapper available = this.config.spatializer;
                        if (available != null && available.supported) {
                            Spatializer platformSpatializer = available.spatializer;
                            if (platformSpatializer != null && platformSpatializer.isAvailable()) {
                                Spatializer enabledSpatializer = this.config.spatializer.spatializer;
                                if (enabledSpatializer != null && enabledSpatializer.isEnabled()) {
                                    SpatializerWrapper current = this.config.spatializer;
                                    AudioAttributesHolder attributes = this.config.audioAttributes;
                                    Spatializer candidate = current.spatializer;
                                    if (candidate != null && current.supported && candidate.isAvailable()) {
                                        Spatializer checked = current.spatializer;
                                        if (checked != null && checked.isEnabled()) {
                                            int channelCount = format.channelCount;
                                            int adjustedCount = channelCount;
                                            // Some object-based channel counts are mapped to a bed
                                            // size before a mask is picked, e.g. E-AC-3 JOC with
                                            // 16 channels is treated as 12, and AC-4 with 18 or 21
                                            // as 24.
                                            if (Objects.equals(mimeType, "audio/eac3-joc") && channelCount == 16) {
                                                adjustedCount = 12;
                                            } else if (Objects.equals(mimeType, "audio/iamf") && channelCount == -1) {
                                                adjustedCount = 6;
                                            } else if (Objects.equals(mimeType, "audio/ac4") && (channelCount == 18 || channelCount == 21)) {
                                                adjustedCount = 24;
                                            }
                                            int channelMask = format.channelMask;
                                            // The track's own mask is kept only when it is known
                                            // and the count was not remapped; otherwise AudioUtil
                                            // supplies one for the adjusted count.
                                            if (channelMask == -1 || channelCount != adjustedCount) {
                                                channelMask = AudioUtil.channelConfigFor(adjustedCount);
                                            }
                                            if (channelMask != 0) {
                                                // Encoding 2 is 16-bit PCM; the sample rate is set
                                                // only when the track reports one.
                                                AudioFormat.Builder builder = new AudioFormat.Builder().setEncoding(2).setChannelMask(channelMask);
                                                int sampleRate = format.sampleRate;
                                                if (sampleRate != -1) {
                                                    builder.setSampleRate(sampleRate);
                                                }
                                                Spatializer target = current.spatializer;
                                                Objects.requireNonNull(target);
                                                // The platform answers whether this layout, under
                                                // the configured audio attributes, can be
                                                // spatialized; that answer is the result.
                                                z = target.canBeSpatialized(attributes.platformAttributes(), builder.build());
                                                return z;
                                            }
                                            // A mask of 0 rejects the format without asking the
                                            // spatializer.
                                            z = false;
                                            return z;
                                        }
                                    }
                                    z = false;
                                    return z;
                                }
                            }
                        }
                    }
                    return false;
                }
            }
        }
        return true;
    }
}
