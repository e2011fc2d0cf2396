/*
 * Immutable audio settings holder whose layout is derived from the integer type passed in as
 * channelCount.
 */
package unnamed;

public final class AudioConfig {
    public final MediaUtils source;
    public final int type;
    public final ChannelLayout layout;
    public final int sampleRate;
    public final boolean passthrough;
    public final boolean spatialized;

    public AudioConfig(MediaUtils mediaUtils, int channelCount, int channelMask, boolean passthrough, boolean spatialized) {
        this.source = mediaUtils;
        this.type = channelCount;
        // Type 3 selects FOR_TYPE_3 and type 5 selects FOR_TYPE_5, since 5-2 equals 3; every other
        // type, such as 2 or 6, gets DEFAULT.
        this.layout = (channelCount - 2) != 1 ? (channelCount - 2) != 3 ? ChannelLayout.DEFAULT : ChannelLayout.FOR_TYPE_5 : ChannelLayout.FOR_TYPE_3;
        this.sampleRate = channelMask;
        this.passthrough = passthrough;
        this.spatialized = spatialized;
    }
}
