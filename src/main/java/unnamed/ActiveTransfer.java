package unnamed;

/**
 * A cloud transfer that is running: its cancel signal, the Drive client doing the work and its
 * type, "backup" or "restore".
 */
public final class ActiveTransfer {
    public final CancelListener cancelSignal;
    public final DriveBackup worker;
    public final String type;

    public ActiveTransfer(CancelListener cancelSignal, DriveBackup worker, String type) {
        this.cancelSignal = cancelSignal;
        this.worker = worker;
        this.type = type;
    }
}
