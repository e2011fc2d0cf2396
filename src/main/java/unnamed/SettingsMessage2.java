/*
 * Message type holding a presence word and two settings parts. Its dynamicMethod uses the same
 * code table as the other payload messages: 1 the initialized byte, 3 schema info, 4 a fresh
 * message, 5 a SettingsMessage2Builder, 6 the default. Every other code throws.
 */
package unnamed;

public final class SettingsMessage2 extends GeneratedMessageBase {
    private static final SettingsMessage2 DEFAULT_INSTANCE;
    // Field names are resolved reflectively by the message schema.
    private int zzd;
    private FirstSettingsPart zze;
    private SecondSettingsPart zzf;

    @Override // unnamed.GeneratedMessageBase
    public final Object dynamicMethod(int p0) {
        switch (p0 - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                Object[] objArr = {"", "", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new SettingsMessage2();
            case 4:
                return new SettingsMessage2Builder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    static {
        // Registering at class load lets the base class find the default for this class before any
        // instance is asked for.
        SettingsMessage2 defaultInstance = new SettingsMessage2();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(SettingsMessage2.class, defaultInstance);
    }
}
