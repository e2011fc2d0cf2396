/*
 * A protobuf-lite style message with two int fields, whose static block creates and registers one
 * shared default instance. newMessageInfo switches on method minus one: 0 returns the byte 1, 2
 * raw message info, 3 a new instance, 4 a wrapper around the default, and 5 the default itself.
 * Any other value throws a NullPointerException.
 */
package unnamed;

public final class ProtoDefaultMessage extends GeneratedMessageBase {
    private static final ProtoDefaultMessage DEFAULT_INSTANCE;
    private int flags_;
    private int level_;

    static {
        final ProtoDefaultMessage defaultInstance = new ProtoDefaultMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(ProtoDefaultMessage.class, defaultInstance);
    }

    @Override
    public final Object newMessageInfo(int method) {
        switch (method - 1) {
            default: {
                throw null;
            }
            case 0: {
                return (byte)1;
            }
            case 5: {
                return ProtoDefaultMessage.DEFAULT_INSTANCE;
            }
            case 4: {
                return new MessageWrapper2(ProtoDefaultMessage.DEFAULT_INSTANCE);
            }
            case 3: {
                return new ProtoDefaultMessage();
            }
            case 2: {
                return new RawMessageInfo2(ProtoDefaultMessage.DEFAULT_INSTANCE, "", new Object[]{"", "", ProtoVerifiers.FIELD_VERIFIER});
            }
        }
    }
}
