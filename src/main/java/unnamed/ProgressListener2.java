package unnamed;

/**
 * Relays progress, picked by kind. Kind 13 passes the bytes a restore has copied to its
 * RestoreTask2.
 */
public final class ProgressListener2 implements ProgressListener4 {

    public static ProgressListener2 instance;

    public final byte kind;
    public final Object target;

    public ProgressListener2(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    public ProgressListener2(byte kind) {
        this(null, kind);
    }

    @Override
    public final void onProgress(long bytes) {
        switch (kind) {
            case 13:
                RestoreTask2.postProgress((RestoreTask2) target, new Object[]{bytes});
                return;
            default:
        }
    }
}
