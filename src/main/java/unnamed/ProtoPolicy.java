/*
 * Message type whose static block creates one default instance and registers it with
 * GeneratedMessageBase; dynamicMethod answers numeric request codes.
 */
package unnamed;

public final class ProtoPolicy extends GeneratedMessageBase {
    private static final ProtoPolicy DEFAULT_INSTANCE;

    static {
        ProtoPolicy instance = new ProtoPolicy();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefaultInstance(ProtoPolicy.class, instance);
    }

    // Field names must match the message schema, which resolves them reflectively.
    private int zzd;
    private int zze = 0;
    private String zzg = "";
    private String zzh = "";
    private Object zzf;

    @Override
    public final Object dynamicMethod(int i) {
        // Code 1 returns byte 1, 3 a MessageInfoTable over the five-entry info array, 4 a new
        // message, 5 a ProtoWrapper around the default, and 6 the default itself. Code 2 and any
        // other code throw a NullPointerException.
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
                return new ProtoPolicy();
            }
            Object[] info = {"", "", "", "", ""};
            return new MessageInfoTable(DEFAULT_INSTANCE, "", info);
        }
        return (byte) 1;
    }
}
