/*
 * Message type whose shared default instance is created and registered when the class loads,
 * before any dispatch. dispatch answers by code: 2 gives raw schema info, 3 a new empty message,
 * and 4 the wrapped default instance. Any other code gets null.
 */
package unnamed;

public final class SettingsMessage extends BuilderParent{
	private int bitField0_;
	private int version_;
	private static final SettingsMessage DEFAULT_INSTANCE;
	private SettingsValue settings_;
	public static final int ACTION_ONE=1;
	public static final int ACTION_TWO=2;
	static{
		DEFAULT_INSTANCE = new SettingsMessage();
		BuilderParent.registerDefaultInstance(SettingsMessage.class,DEFAULT_INSTANCE);
	}

	@Override
	public final Object dispatch(int mode,BuilderParent object){
		switch(ProtoUtil.getCode(mode)){
		case(2):
			return new ProtoRawInfo(DEFAULT_INSTANCE,"",new Object[]{"","",ProtoFields.FIELDS,""});
		case(3):
			return new SettingsMessage();
		case(4):
			return new ProtoDefaultInstance(DEFAULT_INSTANCE);
		default:
			return null;
		}
	}
}
