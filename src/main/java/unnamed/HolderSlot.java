/*
 * Holds an optional MailRequestQueue; describe() gives its toString(), or an empty string when the
 * slot was cleared or never set.
 */
package unnamed;

public final class HolderSlot extends FutureBase {
    public MailRequestQueue value;

    @Override
    public final void clear() {
        this.value = null;
    }

    @Override
    public final String describe() {
        MailRequestQueue queue = this.value;
        return queue == null ? "" : queue.toString();
    }
}
