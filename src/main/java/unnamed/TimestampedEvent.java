/*
 * A protobuf-lite style message with a timestamp and a kind. Bits of zza record which one was set:
 * 1 for the timestamp, 2 for the kind. Builders are created from the registered default instance.
 * handleOperation answers the runtime's requests for schema info, new instances and builders.
 */
package unnamed;

public final class TimestampedEvent extends BuilderParent {
    private static final TimestampedEvent DEFAULT_INSTANCE;
    // field names are resolved reflectively by the message schema
    private int zza;
    private int zzc;
    private long zzb;

    static {
        TimestampedEvent timestampedEvent = new TimestampedEvent();
        DEFAULT_INSTANCE = timestampedEvent;
        BuilderParent.registerDefaultInstance(TimestampedEvent.class, timestampedEvent);
    }

    public static TimestampedEventBuilder newBuilder() {
        return (TimestampedEventBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final void setKind(int kind) {
        // Stores the kind minus one, so kind 3 is kept as 2, and marks it present with bit 2.
        this.zzc = kind - 1;
        this.zza |= 2;
    }

    public final void setTimestamp(long timestamp) {
        this.zza |= 1;
        this.zzb = timestamp;
    }

    @Override
    public final Object handleOperation(int method, BuilderParent manager) {
        // Ordinal 2 yields the raw schema info, 3 a fresh message, 4 a builder, and any other
        // ordinal null.
        int type = AlbumTypes.ordinalOf(method);
        if (type != 2) {
            if (type != 3) {
                if (type != 4) {
                    return null;
                }
                return new TimestampedEventBuilder(DEFAULT_INSTANCE);
            }
            return new TimestampedEvent();
        }
        Object[] raw = {"", "", "", KindVerifier.INSTANCE};
        TimestampedEvent defaultInstance = DEFAULT_INSTANCE;
        return new ProtoRawInfo(defaultInstance, "", raw);
    }
}
