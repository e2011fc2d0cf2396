/*
 * Generated message type whose single default instance is created and registered with the base
 * class when the class loads. dynamicMethod lets the base class obtain instances, a builder,
 * schema info and the initialized flag by number.
 */
package unnamed;

public final class SettingsMessage5 extends GeneratedMessageBase {
    private static final SettingsMessage5 defaultInstance;

    static {
        SettingsMessage5 settingsMessage5 = new SettingsMessage5();
        defaultInstance = settingsMessage5;
        GeneratedMessageBase.registerDefault(SettingsMessage5.class, settingsMessage5);
    }

    @Override // unnamed.GeneratedMessageBase
    public final Object dynamicMethod(int method) {
        // The argument is 1-based: 1 returns byte 1, 3 schema info, 4 a new instance, 5 a builder,
        // 6 the default instance. Other values, including 2, reach throw null, which raises
        // NullPointerException.
        int index = method - 1;
        if (index != 0) {
            if (index != 2) {
                if (index == 3) {
                    return new SettingsMessage5();
                }
                if (index != 4) {
                    if (index == 5) {
                        return defaultInstance;
                    }
                    throw null;
                }
                return new MessageBuilder(defaultInstance);
            }
            return new MessageSchemaInfo(defaultInstance, "", new Object[]{"", ""});
        }
        return (byte) 1;
    }

    private int bitField0_;
    private ProtoRecord3 config_;
}
