/*
 * Lite protobuf-style message holding a repeated list of ConfigEntry values and an int version
 * that starts at 1; the class registers its default instance when it loads.
 */
package unnamed;

public final class ConfigMessage extends ForwardingDelegate {
    private static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();
    private int bitField0;
    private MessageList entries_ = EmptyProtoList.EMPTY;
    private int version_ = 1;

    static {
        ForwardingDelegate.registerDefault(ConfigMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int i) {
        // Codes are shifted down by one, so a request of 3 reaches case 2 and gets the schema, 4
        // gets a new instance and 5 gets a builder.
        int methodIndex = i - 1;
        switch (methodIndex) {
            case 2:
                Object[] objArr = {"", "", FieldTypes.STRING, "", ConfigEntry.class};
                ConfigMessage msg = DEFAULT_INSTANCE;
                return new MessageSchema(msg, "", objArr);
            case 3:
                return new ConfigMessage();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                return ForwardingDelegate.defaultInstanceOf(ConfigMessage.class);
            default:
                return null;
        }
    }
}
