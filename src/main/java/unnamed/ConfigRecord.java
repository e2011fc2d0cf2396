/*
 * Message record with two strings and four ints, created through `newBuilder` or `dispatchMethod`
 * from one shared default instance. Static setters write a field and set that field's bit in
 * `presentFlags`.
 */
package unnamed;

public final class ConfigRecord extends ProtoMessage4 {
    private static final ConfigRecord DEFAULT_INSTANCE;
    private int count_;
    private int format_;
    private int index_;
    private String label_ = "";
    private int mode_;
    private String name_ = "";
    /**
     * One bit per set field: mode 1, label 2, format 4, name 8, index 0x10, count 0x20. For
     * example, setting only name and count gives 0x28.
     */
    private int presentFlags;

    static {
        ConfigRecord device = new ConfigRecord();
        DEFAULT_INSTANCE = device;
        ProtoMessage4.registerDefault(ConfigRecord.class, device);
    }

    public static void setMode(ConfigRecord device, int i) {
        device.presentFlags |= 1;
        device.mode_ = i;
    }

    public static ConfigRecordBuilder newBuilder() {
        return (ConfigRecordBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setName(ConfigRecord device, String str) {
        device.presentFlags |= 8;
        device.name_ = str;
    }

    public static void setLabel(ConfigRecord device, String str) {
        // A null label throws `NullPointerException` here, before any field changes. `setName` has
        // no such check.
        str.getClass();
        device.presentFlags |= 2;
        device.label_ = str;
    }

    public static void setCount(ConfigRecord device, int i) {
        device.presentFlags |= 0x20;
        device.count_ = i;
    }

    public static void setIndex(ConfigRecord device, int i) {
        device.presentFlags |= 0x10;
        device.index_ = i;
    }

    public static void setFormat(ConfigRecord device, int i) {
        // Stores `FormatValues.toNumber(i)`, not the argument itself.
        device.format_ = FormatValues.toNumber(i);
        device.presentFlags |= 4;
    }

    @Override
    public final Object dispatchMethod(int i) {
        // Shifted by one: 1 returns byte 1, 3 returns the message info, 4 a new record, 5 a
        // builder and 6 the default. Any other value, 2 included, throws `NullPointerException`.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", FormatVerifier.INSTANCE, "", "", ""});
            case 3:
                return new ConfigRecord();
            case 4:
                return new ConfigRecordBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
}
