/*
 * Runs a ResultTask and delivers its TaskResult to the QueueHolder's queue. A task that throws
 * becomes a TaskResult carrying the error and code 2, so a failure is still delivered while the
 * task is in the active list, and dropped once it has left. compute always returns -1 on normal
 * completion.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

public final class QueuedResultTask extends LogEntry {
   public final ResultTask task;
   public final QueueHolder queueHolder;

   public QueuedResultTask(final String taskId, final ResultTask task, final QueueHolder queueHolder) {
      super(taskId, true);
      this.task = task;
      this.queueHolder = queueHolder;
   }

   @Override
   public final long compute() {
      try {
         ResultTask task = this.task;

         TaskResult result;
         try {
            result = task.compute();
         } catch (Throwable e) {
            result = new TaskResult(task, e, 2);
         }
         QueueHolder queueHolder = this.queueHolder;

         // Only deliver the result while the task is still registered as active.
         if (((CopyOnWriteArrayList)queueHolder.active).contains(task)) {
            ((LinkedBlockingDeque)queueHolder.queue).put(result);
         }

         return -1L;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
