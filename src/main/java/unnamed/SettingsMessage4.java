/*
 * Holds two enum values that both start as EMPTY and records which were set in presence bits, 1
 * for primary and 2 for secondary. The static block registers a default instance, and newBuilder
 * creates builders from it. dynamicMethod switches on an index from AlbumTypes.toIndex to return
 * the memoized state, a raw info object, a new instance or a builder.
 */
package unnamed;

import java.util.Objects;

public final class SettingsMessage4 extends BuilderParent
{
	private static final SettingsMessage4 DEFAULT_INSTANCE;
	private byte memoizedInitialized;
	private DefaultEnum primary;
	private DefaultEnum secondary;
	/**
	 * Bit 1 is set by setPrimary and bit 2 by setSecondary; neither bit is ever cleared.
	 */
	private int presenceBits;

	static
	{
		BuilderParent.registerDefaultInstance(SettingsMessage4.class, DEFAULT_INSTANCE = new SettingsMessage4());
	}

	{
		memoizedInitialized = 2;
		secondary = primary = DefaultEnum.EMPTY;
	}

	public static SettingsMessage4Builder newBuilder()
	{
		return (SettingsMessage4Builder) DEFAULT_INSTANCE.createBuilder();
	}

	public final void setPrimary(final DefaultEnumLiteral primary)
	{
		Objects.requireNonNull(primary);
		presenceBits |= 1;
		this.primary = primary;
	}

	public final void setSecondary(final DefaultEnum secondary)
	{
		Objects.requireNonNull(secondary);
		presenceBits |= 2;
		this.secondary = secondary;
	}

	@Override
	public final Object dynamicMethod(final int n, final BuilderParent arg)
	{
		switch (AlbumTypes.toIndex(n))
		{
			case 0:
			{
				return memoizedInitialized;
			}
			case 1:
			{
				// Sets 1 when a non-null argument is passed and 0 otherwise, replacing the initial
				// 2.
				memoizedInitialized = (arg != null) ? (byte) 1 : 0;
				return null;
			}
			case 2:
			{
				// The raw info is built from the default instance with empty strings.
				final Object[] array = {"", "", ""};
				final SettingsMessage4 defaultInstance = SettingsMessage4.DEFAULT_INSTANCE;
				return new ProtoRawInfo(defaultInstance, "", array);
			}
			case 3:
			{
				return new SettingsMessage4();
			}
			case 4:
			{
				return new SettingsMessage4Builder(SettingsMessage4.DEFAULT_INSTANCE);
			}
			default:
			{
				return null;
			}
		}
	}
}
