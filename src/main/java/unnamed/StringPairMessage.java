/*
 * Message with two string fields that start empty, plus a bit field, built around one registered
 * default instance. dynamicMethod maps the index from ProtoUtil.methodIndex to schema info, a new
 * instance or a ProtoDefaultInstance wrapping the default instance; every other index returns
 * null.
 */
package unnamed;

public final class StringPairMessage extends LiteMessageBase {
    private static final StringPairMessage DEFAULT_INSTANCE;
    private int bitField0;
    private String firstString;
    private String secondString;

    static {
        StringPairMessage stringPairMessage = new StringPairMessage();
        DEFAULT_INSTANCE = stringPairMessage;
        LiteMessageBase.registerDefaultInstance(StringPairMessage.class, stringPairMessage);
    }

    public StringPairMessage() {
        firstString = "";
        secondString = "";
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, LiteMessageBase arg) {
        switch (ProtoUtil.methodIndex(methodToInvoke)) {
            case 2:
                return new ProtoRawInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new StringPairMessage();
            case 4:
                return new ProtoDefaultInstance(DEFAULT_INSTANCE);
            default:
                return null;
        }
    }
}
