/*
 * Holds an event record with nine optional fields plus two qs3 fields, and records in one presence
 * bit field which optional fields were set. Each setter stores the value and sets its bit. Each
 * clear method unsets the bit and restores the value from the shared default instance. The static
 * block creates that default instance and registers it with ForwardingDelegate, and newBuilder and
 * dynamicMethod create new objects from it.
 */
package unnamed;

public final class ClientEvent extends ForwardingDelegate {
	private qs3 keyBytes_ = qs3.v;
	/**
	 * Starts as the same object as keyBytes_; each getter below then replaces its own field
	 * independently of the other.
	 */
	private qs3 valueBytes_ = keyBytes_;
	private long eventTimeMs_;
	private long durationMs_;
	/**
	 * The bits are name 1, category 2, action 4, event time 8, label 0x10, screen 0x20, source
	 * 0x40, duration 0x80 and version 0x100; only the has methods read them.
	 */
	private int bitField_;
	private String name_ = "";
	private String category_ = "";
	private String action_ = "";
	private String label_ = "";
	private String screen_ = "";
	private String source_ = "";
	private String version_ = "";
	private static final ClientEvent defaultInstance;

	static {
		ClientEvent o = new ClientEvent();
		defaultInstance = o;
		ForwardingDelegate.registerDefaultInstance(ClientEvent.class, o);
	}

	public static ClientEventBuilder newBuilder() {
		return (ClientEventBuilder) defaultInstance.createBuilder();
	}

	public static ClientEvent getDefaultInstance() {
		return defaultInstance;
	}

	public final void clearSource() {
		bitField_ &= ~0x40;
		source_ = getDefaultInstance().source_;
	}

	public final void setDurationMs(long l) {
		durationMs_ = l;
		bitField_ |= 0x80;
	}

	/**
	 * When the held object's n is false, the field is swapped for the result of a(), so the next
	 * call checks n on that new object.
	 */
	public final qs3 getKeyBytes() {
		if (!keyBytes_.n) {
			keyBytes_ = keyBytes_.a();
		}
		return keyBytes_;
	}

	public final qs3 getValueBytes() {
		if (!valueBytes_.n) {
			valueBytes_ = valueBytes_.a();
		}
		return valueBytes_;
	}

	public final void setVersion(String s) {
		bitField_ |= 0x100;
		version_ = s;
	}

	public final void clearVersion() {
		bitField_ &= ~0x100;
		version_ = getDefaultInstance().version_;
	}

	public final boolean hasName() {
		return (bitField_ & 1) != 0;
	}

	public final String getName() {
		return name_;
	}

	public final boolean hasCategory() {
		return (bitField_ & 2) != 0;
	}

	public final String getCategory() {
		return category_;
	}

	public final boolean hasAction() {
		return (bitField_ & 4) != 0;
	}

	public final String getAction() {
		return action_;
	}

	public final boolean hasEventTimeMs() {
		return (bitField_ & 8) != 0;
	}

	public final long getEventTimeMs() {
		return eventTimeMs_;
	}

	public final boolean hasLabel() {
		return (bitField_ & 0x10) != 0;
	}

	public final String getLabel() {
		return label_;
	}

	public final boolean hasScreen() {
		return (bitField_ & 0x20) != 0;
	}

	public final String getScreen() {
		return screen_;
	}

	public final boolean hasSource() {
		return (bitField_ & 0x40) != 0;
	}

	public final String getSource() {
		return source_;
	}

	public final boolean hasDurationMs() {
		return (bitField_ & 0x80) != 0;
	}

	public final long getDurationMs() {
		return durationMs_;
	}

	public final boolean hasVersion() {
		return (bitField_ & 0x100) != 0;
	}

	public final String getVersion() {
		return version_;
	}

	public final void setName(String s) {
		bitField_ |= 1;
		name_ = s;
	}

	public final void clearName() {
		// In two's complement, -2 is ~1; likewise -3, -5, -17 and -33 below clear bits 2, 4, 0x10
		// and 0x20. For example, 0x31 & -17 leaves 0x21.
		bitField_ &= -2;
		name_ = getDefaultInstance().name_;
	}

	public final void setCategory(String s) {
		bitField_ |= 2;
		category_ = s;
	}

	public final void clearCategory() {
		bitField_ &= -3;
		category_ = getDefaultInstance().category_;
	}

	public final void setAction(String s) {
		bitField_ |= 4;
		action_ = s;
	}

	@Override
	public final Object dynamicMethod(int op) {
		// Dispatches on op minus one: op 4 makes an empty instance, 5 a builder, 3 the field
		// layout, 6 returns the default instance and 7 a parser. Any other op yields null.
		switch (op - 1) {
			case 3:
				return new ClientEvent();
			case 4:
				return new ClientEventBuilder(defaultInstance);
			case 2: {
				// Message layout: plain fields plus two string-to-string map entries
				ou3 stringType = ou3.STRING;
				return new kt3(defaultInstance, "", new Object[]{
					"", "", "", "", "", "", "", "", "", "",
					new ps3(stringType, stringType, ""), "",
					new ps3(stringType, stringType, ""), ""
				});
			}
			case 5:
				return defaultInstance;
			case 6:
				return ForwardingDelegate.newParser(ClientEvent.class);
			default:
				return null;
		}
	}

	public final void clearAction() {
		bitField_ &= -5;
		action_ = getDefaultInstance().action_;
	}

	public final void setEventTimeMs(long l) {
		eventTimeMs_ = l;
		bitField_ |= 8;
	}

	public final void setLabel(String s) {
		bitField_ |= 0x10;
		label_ = s;
	}

	public final void clearLabel() {
		bitField_ &= -17;
		label_ = getDefaultInstance().label_;
	}

	public final void setScreen(String s) {
		bitField_ |= 0x20;
		screen_ = s;
	}

	public final void clearScreen() {
		bitField_ &= -33;
		screen_ = getDefaultInstance().screen_;
	}

	public final void setSource(String s) {
		bitField_ |= 0x40;
		source_ = s;
	}
}
