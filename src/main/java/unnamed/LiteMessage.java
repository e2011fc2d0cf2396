/*
 * Defines a message type whose only default instance is built and registered in the static
 * initializer, and whose f method dispatches on a number to return a flag, a dl7 descriptor, a new
 * message, a builder or that default instance.
 */
package unnamed;

public final class LiteMessage extends GeneratedMessageBase {
    private static final LiteMessage DEFAULT_INSTANCE;
    private int bitField0;
    private DataMessage data;

    static {
        final LiteMessage def = new LiteMessage();
        DEFAULT_INSTANCE = def;
        GeneratedMessageBase.registerDefault(LiteMessage.class, def);
    }

    @Override
    public final Object f(final int method) {
        // Numbers shift down by one: 1 gives Byte 1, 3 the dl7, 4 a new message, 5 a builder, 6
        // the default; 2 and others throw NullPointerException via throw null.
        int index = method - 1;
        if (index != 0) {
            if (index == 2) {
                return new dl7(LiteMessage.DEFAULT_INSTANCE, "", new Object[] { "", "" });
            }
            if (index == 3) {
                return new LiteMessage();
            }
            if (index == 4) {
                return new LiteMessageBuilder(LiteMessage.DEFAULT_INSTANCE);
            }
            if (index != 5) {
                throw null;
            }
            return LiteMessage.DEFAULT_INSTANCE;
        }
        else {
            return Byte.valueOf((byte)1);
        }
    }
}
