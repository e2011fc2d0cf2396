package unnamed;

/**
 * How one run of a cloud transfer task ended for the service that ran it: whether the task is to
 * run again later, and whether the run already showed its final notification.
 */
public final class TaskOutcome {
    public final boolean needsReschedule;
    public final boolean notificationShown;

    public TaskOutcome(boolean needsReschedule, boolean notificationShown) {
        this.needsReschedule = needsReschedule;
        this.notificationShown = notificationShown;
    }
}
