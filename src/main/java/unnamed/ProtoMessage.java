/*
 * Message type in the generated-message style, registered as the default instance for its class
 * when the class loads.
 */
package unnamed;

public final class ProtoMessage extends GeneratedMessageBase {
  private int zzd;
  private int zze;
  
  /**
   * Initialised before the static block runs, so registration receives a non-null instance.
   */
  private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();
  
  static {
    GeneratedMessageBase.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
  }
  
  @Override
  public final Object dispatchMethod(int paramInt) {
    Object object;
    // Codes are shifted down by one. 1 returns Byte 1, 3 the RawMessageInfo for the default
    // instance, 4 a new empty message, 5 a builder over the default instance and 6 the default
    // instance. Any other code throws a NullPointerException through throw null.
    int i = paramInt - 1;
    if (i != 0) {
      switch (i) {
        default:
          throw null;
        case 4:
          return new DefaultInstanceBuilder(DEFAULT_INSTANCE);
        case 3:
          return new ProtoMessage();
        case 2:
          return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] { "", "", ValueVerifiers.DEFAULT });
        case 5:
          break;
      } 
      object = DEFAULT_INSTANCE;
    } else {
      object = Byte.valueOf((byte)1);
    } 
    return object;
  }
}
