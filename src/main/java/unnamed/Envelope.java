/*
 * Protobuf-lite style message holding an optional header and an optional body, registered as its
 * type's default instance when the class loads. Getters fall back to the field type's default
 * instance when a field is unset. Each setter records presence in bitField0, bit 1 for the header
 * and bit 2 for the body. parseFrom and newBuilder both start from DEFAULT_INSTANCE.
 */
package unnamed;

public final class Envelope extends BuilderParent {
    private static final Envelope DEFAULT_INSTANCE = new Envelope();
    private int bitField0;
    private Header header;
    private ProtoRecord2 body;

    static {
        BuilderParent.registerDefaultInstance(Envelope.class, DEFAULT_INSTANCE);
    }

    public static Envelope parseFrom(DefaultEnum defaultEnum, xy6 extensionRegistry) {
        return (Envelope) BuilderParent.parsePartialFrom(DEFAULT_INSTANCE, defaultEnum, extensionRegistry);
    }

    @Override
    public final Object dynamicMethod(int i, BuilderParent builderParent) {
        // Method type 2 returns a ProtoRawInfo built on the default instance, 3 a new empty
        // message and 4 a builder; every other type returns null.
        switch (AlbumTypes.getMethodType(i)) {
            case 2:
                Object[] objArr = {"", "", ""};
                Envelope defaultInstance = DEFAULT_INSTANCE;
                return new ProtoRawInfo(defaultInstance, "", objArr);
            case 3:
                return new Envelope();
            case 4:
                return new EnvelopeBuilder(DEFAULT_INSTANCE);
            default:
                return null;
        }
    }

    public final Header getHeader() {
        Header header = this.header;
        return header == null ? Header.getDefaultInstance() : header;
    }

    public final ProtoRecord2 getBody() {
        ProtoRecord2 protoRecord2 = this.body;
        return protoRecord2 == null ? ProtoRecord2.getDefaultInstance() : protoRecord2;
    }

    public final void setHeader(Header header) {
        this.header = header;
        this.bitField0 |= 1;
    }

    public final void setBody(ProtoRecord2 protoRecord2) {
        this.body = protoRecord2;
        this.bitField0 |= 2;
    }

    public static EnvelopeBuilder newBuilder() {
        return (EnvelopeBuilder) DEFAULT_INSTANCE.newMutableInstance();
    }
}
