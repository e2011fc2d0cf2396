/*
 * Message with an int size, two RepeatedListsMessage parts and an enabled flag, each tracked by
 * its own bit in zzb: 1 for size, 2 primary, 4 secondary, 8 enabled. Setters store the value and
 * raise the bit, the has methods test it, and the message getters fall back to
 * RepeatedListsMessage's default instance when the field is null. newBuilder and dynamicMethod
 * make builders from the shared default instance.
 */
package unnamed;

import java.util.Objects;

public final class WidgetOptions extends ForwardingDelegate {
    private static final WidgetOptions DEFAULT_INSTANCE;
    // Field names are resolved reflectively by the message schema.
    private int zzb;
    private boolean zzg;
    private RepeatedListsMessage zze;
    private RepeatedListsMessage zzf;
    private int zzd;

    public static WidgetOptionsBuilder newBuilder() {
        return (WidgetOptionsBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final void setSize(int i) {
        this.zzb |= 1;
        this.zzd = i;
    }

    /**
     * A null argument is stored as is and still sets bit 2; getPrimary then returns the default
     * instance.
     */
    public final void setPrimary(RepeatedListsMessage protoPayload) {
        this.zze = protoPayload;
        this.zzb |= 2;
    }

    public final void setSecondary(RepeatedListsMessage protoPayload) {
        // A null argument throws NullPointerException before any field or bit changes.
        Objects.requireNonNull(protoPayload);
        this.zzf = protoPayload;
        this.zzb |= 4;
    }

    public final void setEnabled(boolean z) {
        this.zzb |= 8;
        this.zzg = z;
    }

    @Override // unnamed.ForwardingDelegate
    public final Object dynamicMethod(int p0) {
        // Code 3 gives the schema info, 4 a new message, 5 a builder, 6 the default and 7 a
        // parser; every other code returns null.
        switch (p0 - 1) {
            case 0:
            case 1:
            default:
                return null;
            case 2:
                Object[] objArr = {"", "", "", "", ""};
                return new MessageInfoDescriptor(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new WidgetOptions();
            case 4:
                return new WidgetOptionsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                return ForwardingDelegate.newParser(WidgetOptions.class);
        }
    }

    public final boolean hasSize() {
        return (this.zzb & 1) != 0;
    }

    /**
     * Returns 0 when size was never set, so call hasSize to tell an unset size from an explicit 0.
     */
    public final int getSize() {
        return this.zzd;
    }

    public final RepeatedListsMessage getPrimary() {
        RepeatedListsMessage protoPayload = this.zze;
        return protoPayload == null ? RepeatedListsMessage.getDefaultInstance() : protoPayload;
    }

    public final boolean hasSecondary() {
        return (this.zzb & 4) != 0;
    }

    public final RepeatedListsMessage getSecondary() {
        RepeatedListsMessage protoPayload = this.zzf;
        return protoPayload == null ? RepeatedListsMessage.getDefaultInstance() : protoPayload;
    }

    public final boolean hasEnabled() {
        return (this.zzb & 8) != 0;
    }

    public final boolean getEnabled() {
        return this.zzg;
    }

    static {
        WidgetOptions widgetOptions = new WidgetOptions();
        DEFAULT_INSTANCE = widgetOptions;
        ForwardingDelegate.registerDefaultInstance(WidgetOptions.class, widgetOptions);
    }
}
