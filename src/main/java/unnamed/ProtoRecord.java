/*
 * Message type following the same pattern as ProtoPolicy with a three-entry info array: a
 * registered shared default and code-driven dynamicMethod replies.
 */
package unnamed;

public final class ProtoRecord extends GeneratedMessageBase {
    private static final ProtoRecord DEFAULT_INSTANCE;

    static {
        ProtoRecord instance = new ProtoRecord();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefaultInstance(ProtoRecord.class, instance);
    }

    // Field names must match the message schema, which resolves them reflectively.
    private int zzd;
    private RecordMaterial zzf;
    private RecordKey zze;

    @Override
    public final Object dynamicMethod(int i) {
        // Codes map 1 to byte 1, 3 to the info table, 4 to a new message, 5 to a ProtoWrapper and
        // 6 to DEFAULT_INSTANCE. Code 2 and every other code throw NullPointerException.
        int idx = i - 1;
        if (idx != 0) {
            if (idx != 2) {
                if (idx != 3) {
                    if (idx != 4) {
                        if (idx != 5) {
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ProtoWrapper(DEFAULT_INSTANCE);
                }
                return new ProtoRecord();
            }
            Object[] info = {"", "", ""};
            return new MessageInfoTable(DEFAULT_INSTANCE, "", info);
        }
        return (byte) 1;
    }
}
