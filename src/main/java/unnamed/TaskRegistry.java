package unnamed;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cloud transfers of this process: tasks holds the running ones by task id, queuedTasks the
 * type of each task that was scheduled and has not started yet.
 */
public final class TaskRegistry {
    public static final Map<String, ActiveTransfer> tasks = new ConcurrentHashMap<>();
    public static final Map<String, String> queuedTasks = new ConcurrentHashMap<>();

    private TaskRegistry() {
    }

    /** True while the task is queued or running. */
    public static boolean isTaskActive(String taskId) {
        if (TextUtils.isEmpty(taskId)) return false;
        return queuedTasks.containsKey(taskId) || tasks.containsKey(taskId);
    }

    /** True while a task of the type is queued or running. */
    public static boolean isTypeActive(String type) {
        if (TextUtils.isEmpty(type)) return false;
        if (queuedTasks.containsValue(type)) return true;
        for (ActiveTransfer transfer : tasks.values()) {
            if (TextUtils.equals(transfer.type, type)) return true;
        }
        return false;
    }

    /**
     * Signals the running task to end and stops its Drive calls; byUser tells a user's cancel
     * from a stop by the system. A queued task is only dropped from the queue.
     */
    public static void cancel(String taskId, boolean byUser) {
        if (TextUtils.isEmpty(taskId)) return;
        queuedTasks.remove(taskId);
        ActiveTransfer transfer = tasks.get(taskId);
        if (transfer == null) return;
        transfer.cancelSignal.stopped = byUser;
        transfer.cancelSignal.cancelled = true;
        if (transfer.worker != null) {
            transfer.worker.cancelAll();
        }
    }

    /** Removes the task's entry, if it is still the one registered with this signal. */
    public static void unregister(String taskId, CancelListener signal) {
        if (TextUtils.isEmpty(taskId)) return;
        ActiveTransfer transfer = tasks.get(taskId);
        if (transfer != null && transfer.cancelSignal == signal) {
            tasks.remove(taskId, transfer);
        }
    }
}
