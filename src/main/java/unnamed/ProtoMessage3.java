/*
 * A message with one repeated field, items, which starts as the shared empty ProtoArrayList.
 * dispatchMethod answers numbered framework requests, and the static initializer registers the
 * default instance with GeneratedMessageBase.
 */
package unnamed;

public final class ProtoMessage3 extends GeneratedMessageBase {
    private static final ProtoMessage3 DEFAULT_INSTANCE;
    private ProtoList items = ProtoArrayList.EMPTY;

    @Override
    public final Object dispatchMethod(int method) {

        // Requests are 1-based: 1 gives byte 1, 3 the RawInfo field table, 4 a new instance, 5 a
        // ProtoWrapper on the default instance and 6 the default itself. 2 and unknown numbers
        // throw NullPointerException through throw null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2: {
                Object[] objects = new Object[]{"", ProtoFieldInfo.ELEMENT};
                return new RawInfo(DEFAULT_INSTANCE, "", objects);
            }

            case 3:
                return new ProtoMessage3();
            case 4:
                return new ProtoWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    static {
        DEFAULT_INSTANCE = new ProtoMessage3();
        GeneratedMessageBase.registerDefault(ProtoMessage3.class, DEFAULT_INSTANCE);
    }
}
