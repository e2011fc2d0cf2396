/*
 * Holds a start and end pair that update sets from a requested pair, swapping the two when
 * reversed, while the pending fields keep the raw request. Integer.MIN_VALUE leaves that bound
 * unchanged.
 */
package unnamed;

public final class Range {
    public int start;

    public int end;

    public int pendingStart;

    public int pendingEnd;

    public boolean updated;

    public boolean reversed;

    public int offsetX;

    public int offsetY;

    public final void update(int start, int end) {
        pendingStart = start;
        pendingEnd = end;

        updated = true;

        // For example, a reversed update(3, MIN_VALUE) sets end to 3 and keeps start.
        if (reversed) {
            if (end != Integer.MIN_VALUE) {
                this.start = end;
            }
            if (start != Integer.MIN_VALUE) {
                this.end = start;
            }
        } else {
            if (start != Integer.MIN_VALUE) {
                this.start = start;
            }
            if (end != Integer.MIN_VALUE) {
                this.end = end;
            }
        }
    }
}
