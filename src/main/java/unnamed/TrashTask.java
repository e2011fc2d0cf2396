package unnamed;

/**
 * A TrashManager job for its executor. Kind 0 sets the daily alarm (at start, while the trash is
 * on), kind 1 cancels it (the trash was turned off), kind 2 deletes the expired items (the alarm
 * fired).
 */
public final class TrashTask implements Runnable {
    public final TrashManager manager;
    public final byte kind;

    public TrashTask(TrashManager manager, byte kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                manager.scheduleDailyAlarm();
                break;
            case 1:
                manager.cancelDailyAlarm();
                break;
            case 2:
                manager.deleteExpired();
                break;
            default:
                break;
        }
    }
}
