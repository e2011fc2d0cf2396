/*
 * Protobuf-lite message with four private fields whose handleOperation answers the base class's
 * numbered requests: a flag byte, schema info, a new instance, a builder, or the shared default
 * instance.
 */
package unnamed;

public final class ProtoDocument extends GeneratedMessageBase {
    private static final ProtoDocument DEFAULT_INSTANCE;
    // Field names are resolved reflectively from the message schema and must not change.
    private int zzd;
    private ProtoConfig zze;
    private ProtoPayload zzf;
    private int zzg;

    static {
        // The default instance is registered with the base class at class load so it can be found
        // by class.
        ProtoDocument instance = new ProtoDocument();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefaultInstance(ProtoDocument.class, instance);
    }

    @Override // unnamed.GeneratedMessageBase
    public final Object handleOperation(int operation) {
        // With index = operation - 1: operation 1 returns byte 1, 3 the dl7 schema object, 4 a new
        // message, 5 a builder and 6 the default; e.g. operation 5 gives index 4 and a
        // MessageBuilder.
        int index = operation - 1;
        if (index == 0) {
            return Byte.valueOf((byte) 1);
        }
        if (index != 2) {
            if (index != 3) {
                if (index != 4) {
                    if (index != 5) {
                        // Operation 2 and any value outside 1 to 6 throw NullPointerException.
                        throw null;
                    }
                    return DEFAULT_INSTANCE;
                }
                return new MessageBuilder(DEFAULT_INSTANCE);
            }
            return new ProtoDocument();
        }
        return new dl7(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ThreadPolicy.VERIFIER, ""});
    }
}
