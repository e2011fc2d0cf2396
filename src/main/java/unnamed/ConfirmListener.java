package unnamed;

/**
 * Told the answer of a confirm dialog.
 */
public interface ConfirmListener {
    void onConfirmed(boolean confirmed);
}
