/*
 * Builds, once when the class loads, the shared EncoderRegistry that pairs seven classes,
 * including TypeRegistry itself, with their encoder singletons.
 */
package unnamed;

import java.util.HashMap;

public abstract class TypeRegistry {
    public static final EncoderRegistry REGISTRY;

    static {
        HashMap encoders = new HashMap();
        HashMap otherEncoders = new HashMap();
        // Each class is put into encoders and removed from otherEncoders, so no class appears in
        // both maps.
        encoders.put(TypeRegistry.class, TypeRegistryEncoder.INSTANCE);
        otherEncoders.remove(TypeRegistry.class);
        encoders.put(RecordEntry.class, RecordEntryEncoder.INSTANCE);
        otherEncoders.remove(RecordEntry.class);
        encoders.put(RecordSpan.class, RecordSpanEncoder.INSTANCE);
        otherEncoders.remove(RecordSpan.class);
        encoders.put(ListHolder.class, ListHolderEncoder.INSTANCE);
        otherEncoders.remove(ListHolder.class);
        encoders.put(RecordEvent.class, RecordEventEncoder.INSTANCE);
        otherEncoders.remove(RecordEvent.class);
        encoders.put(RecordSummary.class, RecordSummaryEncoder.INSTANCE);
        otherEncoders.remove(RecordSummary.class);
        encoders.put(RecordUsage.class, RecordUsageEncoder.INSTANCE);
        otherEncoders.remove(RecordUsage.class);
        // otherEncoders receives no entries, so the registry's second map starts empty.
        REGISTRY = new EncoderRegistry(new HashMap(encoders), new HashMap(otherEncoders));
    }
}
