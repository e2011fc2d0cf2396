/*
 * Runnable that calls perform on its stored TaskAction when run.
 */
package unnamed;

public final class SimpleTask implements Runnable {
    public final byte kind;
    public final TaskAction error;

    public SimpleTask(TaskOwner owner, TaskAction error, byte kind) {
        this.kind = kind;
        this.error = error;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        TaskAction error = this.error;
        // Both branches make the same call, so the kind byte does not change behaviour.
        switch (kind) {
            case 0:
                error.perform();
                return;
            default:
                error.perform();
                return;
        }
    }
}
