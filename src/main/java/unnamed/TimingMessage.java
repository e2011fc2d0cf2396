/*
 * Protocol buffer message with two optional fields, a duration and a timestamp in milliseconds,
 * whose presence is tracked in bitField. The default instance is registered with
 * ForwardingDelegate when the class loads and also seeds builders. dynamicMethod serves instances,
 * builders, the schema and the parser by index. Each setter sets the presence bit along with the
 * value, and no method here clears either bit.
 */
package unnamed;

public final class TimingMessage extends ForwardingDelegate {
    private static final TimingMessage DEFAULT_INSTANCE;
    private int bitField;
    private int durationMs;
    private long timestampMs;

    static {
        TimingMessage instance = new TimingMessage();
        DEFAULT_INSTANCE = instance;
        ForwardingDelegate.registerDefault(TimingMessage.class, instance);
    }

    /**
     * Builders start from the shared default instance, so a builder with nothing set yields a
     * message with both fields absent.
     */
    public static TimingMessageBuilder newBuilder() {
        return (TimingMessageBuilder) ((ForwardingDelegate) DEFAULT_INSTANCE).createBuilder();
    }

    @Override // unnamed.ForwardingDelegate
    public final Object dynamicMethod(int i) {
        // After the shift by one, index 2 gives the schema, 3 a new message, 4 a builder, 5 the
        // default instance and 6 the registered parser.
        int index = i - 1;
        if (index != 2) {
            if (index == 3) {
                return new TimingMessage();
            }
            if (index == 4) {
                return new TimingMessageBuilder(DEFAULT_INSTANCE);
            }
            if (index == 5) {
                return DEFAULT_INSTANCE;
            }
            // Every other index, including 0 and 1, returns null.
            if (index != 6) {
                return null;
            }
            return ForwardingDelegate.parserFor(TimingMessage.class);
        }
        return new MessageSchema(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
    }

    public final boolean hasDurationMs() {
        // Bit 0 marks durationMs as set; getDurationMs still returns 0 while the field is absent.
        return (1 & this.bitField) != 0;
    }

    public final int getDurationMs() {
        return this.durationMs;
    }

    public final boolean hasTimestampMs() {
        // Bit 1 marks timestampMs. For example, after setDurationMs(5) and setTimestampMs(9),
        // bitField is 3 and both has-methods return true.
        return (this.bitField & 2) != 0;
    }

    public final long getTimestampMs() {
        return this.timestampMs;
    }

    public final void setDurationMs(int durationMs) {
        this.bitField |= 1;
        this.durationMs = durationMs;
    }

    public final void setTimestampMs(long timestampMs) {
        this.bitField |= 2;
        this.timestampMs = timestampMs;
    }
}
