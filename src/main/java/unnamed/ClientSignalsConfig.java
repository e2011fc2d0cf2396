/*
 * Message class with a sample rate, signal count, name, and repeated value, entry and byte fields.
 * The static block registers its shared default instance with BuilderParent.
 */
package unnamed;

public final class ClientSignalsConfig extends BuilderParent {
    private static final ClientSignalsConfig DEFAULT_INSTANCE = new ClientSignalsConfig();

    private int bitField0;
    private int sampleRate_;
    private int signalCount_;
    private String signalName_ = "";
    private PrimitiveList signalValue_ = PrimitiveArrayList.EMPTY;
    private RepeatedField signalEntries_ = RepeatedFieldImpl.EMPTY;
    private ByteData signalData_ = ByteData.EMPTY;

    static {
        BuilderParent.register(ClientSignalsConfig.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int schemaClass, BuilderParent fieldInfo) {
        // Kind 2 returns schema info that references SignalEntry, kind 3 a new empty instance and
        // kind 4 a builder over the default instance. Any other kind returns null.
        int methodKind = AlbumTypes.getMethodKind(schemaClass);
        if (methodKind == 2) {
            Object[] schema0 = {"", "", "", "", "", "", SignalEntry.class, ""};
            String schema1 = "";
            return new MessageSchemaInfo(DEFAULT_INSTANCE, schema1, schema0);
        }
        if (methodKind == 3) {
            return new ClientSignalsConfig();
        }
        if (methodKind == 4) {
            return new ProtoDefaultInstanceBuilder(ClientSignalsConfig.DEFAULT_INSTANCE);
        }
        return null;
    }
}
