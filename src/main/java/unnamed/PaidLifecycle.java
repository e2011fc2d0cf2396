/*
 * Provides one lazily created, process-wide instance with fixed preference keys and tag, created
 * under the class lock.
 */
package unnamed;

import android.content.Context;

public final class PaidLifecycle extends LifecycleBase {

  public static PaidLifecycle instance;

  public static final PaidLifecycle getInstance(Context context) {
    PaidLifecycle instanceKt;
    synchronized (PaidLifecycle.class) {
      instanceKt = instance;
      if (instanceKt == null) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        PaidLifecycle instance1 = new PaidLifecycle(context, "paidv1_id", "paidv1_creation_time", "PaidV1LifecycleImpl");
        instanceKt = instance1;
        instance = instance1;
      }
    }
    return instanceKt;
  }

  public PaidLifecycle(Context context, String idKey, String creationTimeKey, String tag) {
    super(context, idKey, creationTimeKey, tag);
  }
}
