/*
 * Protocol buffer message holding optional settings and extras, with bitField marking which are
 * set. A single default instance is created and registered with GeneratedMessageBase when the
 * class loads. dynamicMethod hands out that instance, fresh messages, builders and message info on
 * request.
 */
package unnamed;

public final class ProtoConfig extends GeneratedMessageBase {
    private static final ProtoConfig DEFAULT_INSTANCE;
    private int bitField;
    private ConfigSettings settings;
    private ConfigExtras extras;

    static {
        ProtoConfig instance = new ProtoConfig();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefault(ProtoConfig.class, instance);
    }

    public static ProtoConfig defaultConfig() {
        return DEFAULT_INSTANCE;
    }

    @Override // unnamed.GeneratedMessageBase
    public final Object dynamicMethod(int i) {
        // The argument is shifted down by one. Index 0 returns byte 1, 2 the RawMessageInfo over
        // the default instance, 3 a new empty message, 4 a builder seeded with the default, and 5
        // the default itself.
        int index = i - 1;
        if (index == 0) {
            return (byte) 1;
        }
        if (index != 2) {
            if (index == 3) {
                return new ProtoConfig();
            }
            if (index == 4) {
                return new ProtoConfigBuilder(DEFAULT_INSTANCE);
            }
            if (index == 5) {
                return DEFAULT_INSTANCE;
            }
            // Any other index throws NullPointerException, because throwing null does so.
            throw null;
        }
        return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
    }
}
