/*
 * Protobuf-lite message with no fields of its own; handleOperation answers the base class's
 * numbered requests for a flag byte, schema info, a new instance, a builder or the default
 * instance.
 */
package unnamed;

public final class ProtoRecord3 extends GeneratedMessageBase {
    private static final ProtoRecord3 DEFAULT_INSTANCE;

    static {
        ProtoRecord3 instance = new ProtoRecord3();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefaultInstance(ProtoRecord3.class, instance);
    }

    @Override // unnamed.GeneratedMessageBase
    public final Object handleOperation(int operation) {
        // Operation 1 gives byte 1, 3 schema info, 4 a new message, 5 a builder, 6 the default; 2
        // and values outside 1 to 6 throw NullPointerException.
        int index = operation - 1;
        if (index == 0) {
            return Byte.valueOf((byte) 1);
        }
        if (index != 2) {
            if (index != 3) {
                if (index != 4) {
                    if (index != 5) {
                        throw null;
                    }
                    return DEFAULT_INSTANCE;
                }
                return new MessageBuilder(DEFAULT_INSTANCE);
            }
            return new ProtoRecord3();
        }
        // Unlike field-bearing messages, the schema object here gets a null object array.
        return new dl7(DEFAULT_INSTANCE, "", null);
    }
}
