/*
 * Message type whose single default instance is built and registered with GeneratedMessageBase
 * when the class loads. dispatchMethod serves builders, new instances, schema info and that
 * default instance from a numeric code.
 */
package unnamed;

public final class EmptyProto extends GeneratedMessageBase {
    private static final EmptyProto DEFAULT_INSTANCE;
    static {
        EmptyProto protobuf = new EmptyProto();
        DEFAULT_INSTANCE = protobuf;
        GeneratedMessageBase.registerDefaultInstance(EmptyProto.class, protobuf);
    }

    @Override
    public final Object dispatchMethod(int method) {
        // Codes shift down by one: 1 gives byte 1, 3 gives schema info with empty strings, 4 a new
        // instance, 5 a builder, 6 the default. Code 2 and any other code reach throw null and
        // raise NullPointerException.
        switch(method - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            case 3:
                return new EmptyProto();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
    private int flags;
    private boolean enabled;
}
