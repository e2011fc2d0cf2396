/*
 * Message type with a registered default instance. Presence of scalar and message fields is
 * tracked by bits in bitField0. Repeated fields start as a shared empty list and are copied into a
 * mutable list on first write. dynamicMethod returns the schema, a new instance, a builder, the
 * default instance or the registered instance, depending on the request kind.
 */
package unnamed;

import java.util.List;

public final class ScanRequest extends ForwardingDelegate {
    private static final ScanRequest DEFAULT_INSTANCE = new ScanRequest();
    private int bitField0;
    private long timestamp;
    private int sourceType;
    private boolean isLegacy;
    private LocationInfo locationInfo;
    private DeviceInfo deviceInfo;
    private NetworkInfo networkInfo;
    private SensorInfo sensorInfo;
    private BatteryInfo batteryInfo;
    private String name = "";
    private ProtoList eventList;
    private ProtoList subItemList;
    private ProtoList tagList;
    private String label;
    private ProtoList extraList;
    private ProtoList extraCounts;
    private String token;
    private String region;
    private UnknownList unknownList;

    static {
        ForwardingDelegate.register(ScanRequest.class, DEFAULT_INSTANCE);
    }

    /**
     * All list fields share one empty list until written, and the strings start empty.
     */
    public ScanRequest() {
        EmptyProtoList empty = EmptyProtoList.EMPTY;
        eventList = empty;
        subItemList = empty;
        tagList = empty;
        label = "";
        extraList = empty;
        extraCounts = empty;
        token = "";
        region = "";
        unknownList = UnknownListImpl.EMPTY;
    }

    public static ScanRequestBuilder newBuilder() {
        return (ScanRequestBuilder) DEFAULT_INSTANCE.newBuilderInstance();
    }

    public static ScanRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final int getSubItemCount() {
        return subItemList.size();
    }

    public final SubItem getSubItem(int i) {
        return (SubItem) subItemList.get(i);
    }

    public final List getTagList() {
        return tagList;
    }

    public final List getExtraList() {
        return extraList;
    }

    public final int getExtraCount() {
        return extraList.size();
    }

    public final ProtoList getExtraCounts() {
        return extraCounts;
    }

    public final String getToken() {
        return token;
    }

    /**
     * Presence comes only from bit 0x80. getLocationInfo returns the default instance whenever the
     * field is null, whatever the bit says.
     */
    public final boolean hasLocationInfo() {
        return (bitField0 & 0x00000080) != 0;
    }

    public final LocationInfo getLocationInfo() {
        return locationInfo == null ? LocationInfo.getDefaultInstance() : locationInfo;
    }

    public final boolean hasNetworkInfo() {
        return (bitField0 & 0x00000200) != 0;
    }

    public final NetworkInfo getNetworkInfo() {
        return networkInfo == null ? NetworkInfo.getDefaultInstance() : networkInfo;
    }

    public final UnknownList getUnknownList() {
        return unknownList;
    }

    /**
     * Copy-on-write: an immutable list is first copied with room for twice its size, so writing
     * into a five-element list creates a mutable copy of capacity 10 that replaces the field.
     */
    public final void setEvent(int i, ScanEvent event) {
        ProtoList protoList = this.eventList;
        if (!((ImmutableListBase) protoList).isMutable) {
            protoList = protoList.mutableCopyWithCapacity(protoList.size() << 1);
            this.eventList = protoList;
        }
        protoList.set(i, event);
    }

    /**
     * Uses the same copy-on-write as setEvent, applied to subItemList.
     */
    public final void setSubItem(int i, SubItem subItem) {
        ProtoList protoList = this.subItemList;
        if (!((ImmutableListBase) protoList).isMutable) {
            protoList = protoList.mutableCopyWithCapacity(protoList.size() << 1);
            this.subItemList = protoList;
        }
        protoList.set(i, subItem);
    }

    /**
     * Resets to the shared empty list instead of clearing in place, so a list obtained earlier
     * from getTagList keeps its contents.
     */
    public final void clearTags() {
        tagList = EmptyProtoList.EMPTY;
    }

    public final void clearExtras() {
        extraList = EmptyProtoList.EMPTY;
    }

    @Override
    public final Object dynamicMethod(int schemaClass) {
        // Request kinds are one less than schemaClass. schemaClass 3 returns the schema, 4 a new
        // instance, 5 a builder, 6 the default instance and 7 the instance registered for
        // ScanRequest; any other value returns null.
        int methodKind = schemaClass - 1;
        if (methodKind == 2) {
            // The object array names the ScanEvent, SubItem, TagInfo, ExtraInfo and CountInfo
            // classes alongside the schema strings.
            Object[] schema0 = {"", "", "", "", "", ScanEvent.class, "", SubItem.class, "", TagInfo.class, "", "",
                    "", ExtraInfo.class, "", CountInfo.class, "", "", "", "", "", "", "", ""};
            String schema1 = "";
            return new MessageSchema(
                    DEFAULT_INSTANCE,
                    schema1,
                    schema0
            );
        }
        if (methodKind == 3) {
            return new ScanRequest();
        }
        if (methodKind == 4) {
            return new ScanRequestBuilder(DEFAULT_INSTANCE);
        }
        if (methodKind == 5) {
            return ScanRequest.DEFAULT_INSTANCE;
        }
        if (methodKind == 6) {
            return ForwardingDelegate.instanceFor(ScanRequest.class);
        }
        return null;
    }

    /**
     * Bit 0x1 marks timestamp as set. getTimestamp returns the stored value either way, which is 0
     * when unset.
     */
    public final boolean hasTimestamp() {
        return (bitField0 & 0x00000001) != 0;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Bit 0x2 marks name as set; an unset name reads as the empty string.
     */
    public final boolean hasName() {
        return (bitField0 & 0x00000002) != 0;
    }

    public final String getName() {
        return name;
    }

    public final ProtoList getEventList() {
        return eventList;
    }

    public final int getEventCount() {
        return eventList.size();
    }

    public final ScanEvent getEvent(int i) {
        return (ScanEvent) eventList.get(i);
    }
}
