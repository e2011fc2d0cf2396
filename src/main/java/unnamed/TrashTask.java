package unnamed;

/**
 * Runs a TrashManager job on its executor. Kind 0 deletes the expired trash items.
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
                manager.deleteExpired();
                break;
            default:
                break;
        }
    }
}
