/*
 * Message with optional header and footer fields, backed by a shared default instance that is
 * registered when the class loads. Parsing and builder creation both start from that default
 * instance. dynamicMethod answers the runtime's numbered requests for a schema, a new instance, a
 * builder, the default instance or a parser. bitField0_ records which fields were explicitly set.
 */
package unnamed;

public final class SettingsMessage3 extends ForwardingDelegate {
    private static final SettingsMessage3 DEFAULT_INSTANCE;
    private int bitField0_;
    private HeaderInfo header_;
    private FooterInfo footer_;

    static {
        SettingsMessage3 settingsMessage3 = new SettingsMessage3();
        DEFAULT_INSTANCE = settingsMessage3;
        ForwardingDelegate.registerDefaultInstance(SettingsMessage3.class, settingsMessage3);
    }

    public static SettingsMessage3 parseFrom(byte[] data,
                                             ExtensionRegistry extensionRegistry) {
        return (SettingsMessage3) ForwardingDelegate.parseMessage(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static SettingsBuilder newBuilder() {
        return (SettingsBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dynamicMethod(int method) {
        // The switch uses method - 1, so method 3 yields the schema, 4 a new message, 5 a builder,
        // 6 the default instance and 7 the parser. Any other number returns null.
        switch (method - 1) {
            case 2:
                Object[] arg = new Object[]{"", "", ""};
                SettingsMessage3 messageLite = DEFAULT_INSTANCE;
                return new MessageSchema(messageLite, "", arg);
            case 3:
                return new SettingsMessage3();
            case 4:
                return new SettingsBuilder(SettingsMessage3.DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                return ForwardingDelegate.createParser(SettingsMessage3.class);
            default:
                break;
        }
        return null;
    }

    public final HeaderInfo getHeader() {
        HeaderInfo defaultInstance;
        // An unset header reads as HeaderInfo's default instance rather than null.
        if (this.header_ == null) {
            defaultInstance = HeaderInfo.getDefaultInstance();
            return defaultInstance;
        }
        return this.header_;
    }

    public final void setHeader(HeaderInfo value) {
        this.header_ = value;
        // Bit value 1 marks the header as present, even when the value passed is null.
        this.bitField0_ |= 1;
    }

    public final FooterInfo getFooter() {
        FooterInfo defaultInstance;
        // Same default-instance fallback as getHeader, for an unset footer.
        if (this.footer_ == null) {
            defaultInstance = FooterInfo.getDefaultInstance();
            return defaultInstance;
        }
        return this.footer_;
    }
}
