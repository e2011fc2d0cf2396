/*
 * Protobuf-lite style message holding key parameters, an int key type and a byte value. A
 * registered default instance backs parsing, builder creation and dynamicMethod. Only the key
 * field has a presence bit.
 */
package unnamed;

import java.util.Objects;

public final class ProtoMessage2 extends BuilderParent {
    private static final ProtoMessage2 DEFAULT_INSTANCE = new ProtoMessage2();
    /**
     * Bit 1 is set when a key is assigned.
     */
    private int bitField;
    private KeyParams key;
    private int keyType;
    private ByteSequence value = ByteSequence.EMPTY;

    static {
        BuilderParent.registerDefaultInstance(ProtoMessage2.class, DEFAULT_INSTANCE);
    }

    public static ProtoMessage2 parseFrom(ByteSequence data, ParseRegistry extensionRegistry) {
        return (ProtoMessage2) BuilderParent.parseMessage(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProtoMessage2Builder newBuilder() {
        return (ProtoMessage2Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public final int getKeyType() {
        return this.keyType;
    }

    public final ByteSequence getValue() {
        return this.value;
    }

    /**
     * Setting a key also marks it present in bitField.
     */
    public final void setKey(KeyParams value) {
        this.key = value;
        this.bitField |= 1;
    }

    public final void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public final void setValue(ByteSequence value) {
        // A null value is rejected with a NullPointerException instead of being stored.
        Objects.requireNonNull(value);
        this.value = value;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, BuilderParent argument) {
        // The method code is first mapped to an ordinal: 2 returns the raw message info, 3 a new
        // instance and 4 a builder, while any other ordinal gives null.
        int ordinal = AlbumTypes.ordinalOf(methodToInvoke);
        switch (ordinal) {
            case 2:
                return new ProtoRawInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            case 3:
                return new ProtoMessage2();
            case 4:
                return new ProtoMessage2Builder(DEFAULT_INSTANCE);
            default:
                return null;
        }
    }

    public final KeyParams getKey() {
        KeyParams key = this.key;
        // Never returns null; an unset key reads as the default KeyParams instance.
        return (key != null ? key : KeyParams.getDefaultInstance());
    }
}
