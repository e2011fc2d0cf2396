/*
 * Message type with a presence word and two part messages. dynamicMethod answers the base class by
 * numeric code: 1 gives the initialized byte, 3 the schema info, 4 a new empty message, 5 a
 * builder on the default, and 6 the default itself. Any other code ends in an exception.
 */
package unnamed;

public final class ProtoPayload extends GeneratedMessageBase {
    private static final ProtoPayload DEFAULT_INSTANCE;
    // Field names are resolved reflectively by the message schema.
    private int zzd;
    private FirstPayloadPart zze;
    private SecondPayloadPart zzf;

    @Override // unnamed.GeneratedMessageBase
    public final Object dynamicMethod(int p0) {
        switch (p0 - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                Object[] objArr = {"", "", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoPayload();
            case 4:
                return new DefaultInstanceBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    static {
        // The single default instance is built and registered at class load, before dynamicMethod
        // can hand it out.
        ProtoPayload protoPayload = new ProtoPayload();
        DEFAULT_INSTANCE = protoPayload;
        GeneratedMessageBase.registerDefaultInstance(ProtoPayload.class, protoPayload);
    }
}
