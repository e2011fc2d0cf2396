/*
 * Runnable that dispatches to an AdActionTarget by a byte fixed at construction. Mode 0 calls
 * runPrimary. Any other mode calls runFlagged only when the flag reader returns true for
 * deferredActionFlag and ImageUtils.DEFAULT_CODEC.enabled is set; otherwise it does nothing.
 */
package unnamed;

public final class DeferredAction implements Runnable {
    public final AdActionTarget target;
    public final byte mode;

    public DeferredAction(AdActionTarget target, byte b) {
        this.mode = b;
        this.target = target;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        AdActionTarget target = this.target;
        switch (b) {
            case 0:
                target.runPrimary();
                return;
            default:
                AdFlag flag = AdFlags.deferredActionFlag;
                if ((Boolean) AdConfig.INSTANCE.flagReader.read(flag)) {
                    if (ImageUtils.DEFAULT_CODEC.enabled) {
                        target.runFlagged();
                        return;
                    }
                    return;
                }
        }
    }
}
