/*
 * Holds device and session details as a lite protobuf-style message: brand, model, locale,
 * timezone, version, name, a numeric type, level and state, several times, a repeated item list
 * and an extras list. Each setter stores its value and sets one presence bit in bitField0.
 * Repeated fields start as shared immutable empties and are copied to mutable lists before the
 * first add. dynamicMethod supplies the schema, fresh instances and builders that the
 * BuilderParent machinery asks for.
 */
package unnamed;

import android.os.Build;

import java.util.Objects;

public final class DeviceInfoMessage extends BuilderParent {
    private static final DeviceInfoMessage DEFAULT_INSTANCE = new DeviceInfoMessage();
    /**
     * Presence bits: timestamp 1, model 2, brand 4, version 8, type 16, name 32, time 64, locale
     * 128, timezone 256, start time 512, end time 1024, level 2048, state 4096.
     */
    private int bitField0;
    private String brand_ = "";
    private int level_;
    private String locale_ = "";
    private String model_ = "";
    private String name_ = "";
    private int state_;
    private long time;
    private String timezone_ = "";
    private int type_;
    private String version_ = "";
    private ItemList items_ = EmptyMapField.EMPTY;
    private long endTime_;
    private long startTime_;
    private long timestamp;
    private ProtoList extras = EmptyList.EMPTY;

    static {
        BuilderParent.registerDefault(DeviceInfoMessage.class, DEFAULT_INSTANCE);
    }

    public static DeviceInfoBuilder newBuilder() {
        return (DeviceInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final void addAllExtras(ProtoList protoList) {
        ProtoList protoList2 = this.extras;
        // The shared empty list is immutable, so it is replaced with a mutable copy before
        // anything is appended.
        if (!((AbstractProtoList) protoList2).mutable) {
            protoList2 = BuilderParent.mutableCopy(protoList2);
            this.extras = protoList2;
        }
        LiteBuilder.addAll(protoList, protoList2);
    }

    public final void addItem(LogItem item) {
        ItemList itemList = this.items_;
        if (!((AbstractProtoList) itemList).mutable) {
            // The copy gets twice the current size as capacity, so a three-item list is copied
            // with room for six.
            itemList = itemList.mutableCopyWithCapacity(itemList.size() << 1);
            this.items_ = itemList;
        }
        itemList.add(item);
    }

    public final void clearItems() {
        // Swaps in the shared empty list; the next addItem copies it before appending.
        this.items_ = EmptyMapField.EMPTY;
    }

    @Override
    public final Object dynamicMethod(int i, BuilderParent builderParent) {
        // Only codes 2, 3 and 4 are answered, with schema info, a fresh instance and a builder;
        // every other code returns null.
        switch (AlbumTypes.getMethodToInvoke(i)) {
            case 2:
                return new ProtoRawInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", LogItem.class, "", "", "", "", "", ItemType.DEFAULT, "", "", "", "", "", "", "", "", ""});
            case 3:
                return new DeviceInfoMessage();
            case 4:
                return new DeviceInfoBuilder(DEFAULT_INSTANCE);
            default:
                return null;
        }
    }

    public final void setBrand(String str) {
        Objects.requireNonNull(str);
        this.bitField0 |= 4;
        this.brand_ = str;
    }

    public final void setEndTime(long j) {
        this.bitField0 |= 1024;
        this.endTime_ = j;
    }

    public final void setLevel(int i) {
        // Stored two below the argument, so setLevel(3) keeps 1.
        this.level_ = i - 2;
        this.bitField0 |= 2048;
    }

    public final void setLocale(String str) {
        Objects.requireNonNull(str);
        this.bitField0 |= 128;
        this.locale_ = str;
    }

    public final void setModel(String str) {
        String str2 = Build.MODEL;
        Objects.requireNonNull(str2);
        this.bitField0 |= 2;
        this.model_ = str2;
    }

    public final void setName(String str) {
        Objects.requireNonNull(str);
        this.bitField0 |= 32;
        this.name_ = str;
    }

    public final void setStartTime(long j) {
        this.bitField0 |= 512;
        this.startTime_ = j;
    }

    public final void setState(int i) {
        this.state_ = 1;
        this.bitField0 |= 4096;
    }

    public final void setTime(long j) {
        this.bitField0 |= 64;
        this.time = j;
    }

    public final void setTimestamp(long j) {
        this.bitField0 |= 1;
        this.timestamp = j;
    }

    public final void setTimezone(String str) {
        Objects.requireNonNull(str);
        this.bitField0 |= 256;
        this.timezone_ = str;
    }

    public final void setType(int i) {
        // Stored one below the argument, so setType(1) keeps 0.
        this.type_ = i - 1;
        this.bitField0 |= 16;
    }

    public final void setVersion(String str) {
        Objects.requireNonNull(str);
        this.bitField0 |= 8;
        this.version_ = str;
    }
}
