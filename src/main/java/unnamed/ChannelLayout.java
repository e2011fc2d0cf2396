package unnamed;

/**
 * The layout that AudioConfig derives from its channel count: 3 gives FOR_TYPE_3, 5 gives
 * FOR_TYPE_5, any other count DEFAULT.
 */
public enum ChannelLayout {
    DEFAULT,
    FOR_TYPE_3,
    FOR_TYPE_5
}
