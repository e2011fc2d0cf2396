/*
 * Message-style value class with a single default instance registered when the class loads.
 * Builders are made from that default. Each setter stores its field and ORs that field's bit into
 * bitField0_, recording which fields were assigned.
 */
package unnamed;

public final class SessionInfo extends ForwardingDelegate {
    private static final SessionInfo DEFAULT_INSTANCE;
    /**
     * Presence bits: 1 name, 2 enabled, 4 label, 8 start time, 16 end time.
     */
    private int bitField0_;
    private long endTime;
    private String label = "";
    private boolean enabled;
    private String name = "";
    private long startTime;


    public static SessionInfoBuilder newBuilder() {
        return (SessionInfoBuilder)DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dynamicMethod(int m) {
        // The selector is shifted down by one, so m=3 gives the layout, 4 a new instance, 5 a
        // builder, 6 the default, and 7 the registered default; any other m returns null.
        switch(m - 1) {
            case 2:
                Object[] objects = new Object[]{"", "", "", "", "", ""};
                SessionInfo instance = DEFAULT_INSTANCE;
                String info = "";
                return new MessageLayout(instance, info, objects);
            case 3:
                return new SessionInfo();
            case 4:
                return new SessionInfoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                return ForwardingDelegate.getDefaultInstance(SessionInfo.class);
            default:
                return null;
        }
    }

    public final void setName(String sessionName) {
        this.bitField0_ |= 1;
        this.name = sessionName;
    }

    /**
     * Takes no argument, so it can only switch the flag on.
     */
    public final void setEnabled() {
        this.bitField0_ |= 2;
        this.enabled = true;
    }

    public final void setLabel(String sessionLabel) {
        this.bitField0_ |= 4;
        this.label = sessionLabel;
    }

    public final void setStartTime(long timeStamp) {
        this.bitField0_ |= 8;
        this.startTime = timeStamp;
    }

    public final void setEndTime(long timeStamp) {
        this.bitField0_ |= 16;
        this.endTime = timeStamp;
    }

    static {
        // Runs at class load, before newBuilder or dynamicMethod can read DEFAULT_INSTANCE.
        SessionInfo sessionInfo = new SessionInfo();
        DEFAULT_INSTANCE = sessionInfo;
        registerDefault(SessionInfo.class, sessionInfo);
    }
}
