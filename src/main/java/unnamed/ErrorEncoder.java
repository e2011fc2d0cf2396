/*
 * Writes an error record to an ObjectWriter as five named fields: type, reason, frames, causedBy
 * and overflowCount. The static initializer builds the field descriptors and the shared INSTANCE
 * once, so encode only reads them.
 */
package unnamed;

import java.io.IOException;

public final class ErrorEncoder implements SerializerInterface {
    public static final ErrorEncoder INSTANCE;
    public static final EncoderField TYPE_KEY;
    public static final EncoderField REASON_KEY;
    public static final EncoderField FRAMES_KEY;
    public static final EncoderField CAUSED_BY_KEY;
    public static final EncoderField OVERFLOW_COUNT_KEY;

    @Override
    public final void encode(Object value, Object context) throws IOException {
        // value must be an ErrorNode that is also an ErrorData, and context must be an
        // ObjectWriter, or the casts throw ClassCastException. overflowCount goes through addInt
        // and the other fields through add.
        ErrorNode node = (ErrorNode) value;
        ObjectWriter writer = (ObjectWriter) context;
        String type = ((ErrorData) node).type;
        writer.add(TYPE_KEY, type);
        ErrorData data = (ErrorData) node;
        String reason = data.reason;
        writer.add(REASON_KEY, reason);
        writer.add(FRAMES_KEY, data.frames);
        writer.add(CAUSED_BY_KEY, data.causedBy);
        writer.addInt(OVERFLOW_COUNT_KEY, data.overflowCount);
    }

    static {
        INSTANCE = new ErrorEncoder();
        TYPE_KEY = EncoderField.named("type");
        REASON_KEY = EncoderField.named("reason");
        FRAMES_KEY = EncoderField.named("frames");
        CAUSED_BY_KEY = EncoderField.named("causedBy");
        OVERFLOW_COUNT_KEY = EncoderField.named("overflowCount");
    }
}
