/*
 * Message with a name string and a list of items, backed by one shared default instance built in
 * the static block. v maps its method code through AlbumTypes.toIndex and answers by index. Index
 * 2 gives a ProtoRawInfo over the default instance, 3 a new empty message and 4 a builder seeded
 * from the default instance. Any other index gives null.
 */
package unnamed;

public final class ProtoDynamicMessage extends gz6 {
    private static final ProtoDynamicMessage DEFAULT_INSTANCE;
    private int bitField0;
    private String name_ = "";
    private ProtoList items_ = hz6.y;

    static {
        ProtoDynamicMessage proto = new ProtoDynamicMessage();
        DEFAULT_INSTANCE = proto;
        t(ProtoDynamicMessage.class, proto);
    }

    @Override
    public final Object v(
            int method,
            gz6 instance
    ) {
        switch (AlbumTypes.toIndex(method)) {
            case 2:
                Object[] types = {"", "", ""};
                return new ProtoRawInfo(DEFAULT_INSTANCE, "", types);
            case 3:
                return new ProtoDynamicMessage();
            case 4:
                return new ProtoDefaultInstanceBuilder(DEFAULT_INSTANCE);
        }
        return null;
    }

}
