/*
 * Message-style record with a config, a limit and an offset, built on BuilderParent and its
 * registered default instance. The static block creates the single default instance and registers
 * it, and parseFrom and newBuilder both start from it. dispatch maps a method code through
 * AlbumTypes.typeOf to a builder, a new empty record or raw schema info, and returns null for
 * other types. getConfig falls back to ProtoConfig's default when no config was set.
 */
package unnamed;

public final class ProtoRecord2 extends BuilderParent {
	private static final ProtoRecord2 DEFAULT_INSTANCE;
	private int bitField0;
	private ProtoConfig config;
	private int limit;
	private int offset;

	static {
		ProtoRecord2 defaultInstance = new ProtoRecord2();
		DEFAULT_INSTANCE = defaultInstance;
		BuilderParent.registerDefault(ProtoRecord2.class, defaultInstance);
	}

	public static ProtoRecord2 parseFrom(DefaultEnum data, ExtensionRegistry extensionRegistry) {
		return (ProtoRecord2) BuilderParent.parseFrom(ProtoRecord2.DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static ProtoBuilder newBuilder() {
		return (ProtoBuilder) DEFAULT_INSTANCE.copyBuilder();
	}

	public static ProtoRecord2 getDefaultInstance() {
		return ProtoRecord2.DEFAULT_INSTANCE;
	}

	public final int getLimit() {
		return limit;
	}

	public final int getOffset() {
		return offset;
	}

	public final void setConfig(ProtoConfig config) {
		this.config = config;
		// Bit 1 records that a config was set; setLimit sets no presence bit.
		bitField0 |= 1;
	}

	public final void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public final java.lang.Object dispatch(int method, BuilderParent builderParent) {
		int type = AlbumTypes.typeOf(method);
		// Type 2 falls through to the raw info return; 3 gives an empty record and 4 a builder.
		if (type != 2) {
			if (type != 3) {
				if (type != 4) {
					return null;
				} else {
					return new ProtoBuilder(ProtoRecord2.DEFAULT_INSTANCE);
				}
			} else {
				return new ProtoRecord2();
			}
		}
		return new ProtoRawInfo(ProtoRecord2.DEFAULT_INSTANCE, "", new Object[] {"", "", "", ""});
	}

	public final ProtoConfig getConfig() {
		ProtoConfig protoConfig;
		protoConfig = this.config;
		if (protoConfig == null) {
			protoConfig = ProtoConfig.defaultConfig();
		}
		return protoConfig;
	}

}
