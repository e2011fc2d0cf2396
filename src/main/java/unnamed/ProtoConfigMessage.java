/*
 * Generated-style protobuf lite message with two fields. A single default instance is created and
 * registered when the class loads, and newMessage answers the runtime's requests by method
 * ordinal.
 */
package unnamed;

public final class ProtoConfigMessage extends BuilderParent {
    private static final ProtoConfigMessage DEFAULT_INSTANCE;
    // Field names are resolved reflectively by the message schema.
    private int zza;
    /**
     * Starts as an empty string rather than null.
     */
    private String zzb = "";

    static {
        ProtoConfigMessage protoConfigMessage = new ProtoConfigMessage();
        DEFAULT_INSTANCE = protoConfigMessage;
        // Registration runs during class initialisation, before any code can ask the runtime for
        // this type's default.
        BuilderParent.registerDefaultInstance(ProtoConfigMessage.class, protoConfigMessage);
    }

    @Override
    public final Object newMessage(int i, BuilderParent buildContext) {
        int ordinal = AlbumTypes.toOrdinal(i);
        // Ordinal 2 returns schema info built on the default instance, 3 returns a new empty
        // message, 4 returns the default instance wrapped, and any other ordinal returns null.
        if (ordinal == 2) {
            Object[] objects = {"", ""};
            ProtoConfigMessage protoConfigMessage = DEFAULT_INSTANCE;
            return new ProtoRawInfo(protoConfigMessage, "", objects);
        } else if (ordinal != 3) {
            if (ordinal != 4) {
                return null;
            }
            return new ProtoDefaultInstance(DEFAULT_INSTANCE);
        } else {
            return new ProtoConfigMessage();
        }
    }
}
