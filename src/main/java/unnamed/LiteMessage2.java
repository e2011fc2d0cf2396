/*
 * A message type whose single default instance is registered with GeneratedMessageBase when the
 * class loads. Its dispatch method answers requests by numeric code with an initialisation flag,
 * field metadata, a new instance, a builder or that default instance.
 */
package unnamed;

public final class LiteMessage2 extends GeneratedMessageBase
{

   private static final LiteMessage2 DEFAULT_INSTANCE = new LiteMessage2();

   // Field names are looked up reflectively by the message runtime.
   private int zzd;
   private MessageInfo zze;
   private ProtoMessage zzf;

   static {
      GeneratedMessageBase.registerDefaultInstance(LiteMessage2.class, DEFAULT_INSTANCE);
   }

   @Override
   public final Object dispatch(int method) {
      // Subtracting one maps code 1 to case 0 and codes 3 to 6 to the other cases, so code 2 and
      // any unlisted code fall to the default.
      switch (method - 1)
      {
         case 0:
         {
            return (byte)1;
         }
         case 2:
         {
            // Message info describing the fields
            Object[] objects = new Object[] {
                    "",
                    "",
                    ""
            };
            LiteMessage2 defaultInstance = DEFAULT_INSTANCE;
            return new RawMessageInfo(defaultInstance, "", objects);
         }
         case 3:
         {
            // Fresh instance
            return new LiteMessage2();
         }
         case 4:
         {
            // Builder based on the default instance
            return new DefaultInstanceBuilder(DEFAULT_INSTANCE);
         }
         case 5:
         {
            return DEFAULT_INSTANCE;
         }
         default:
            // Throwing null raises a NullPointerException for every unhandled code.
            throw null;
      }
   }
}
