package unnamed;

import app.zenrodor.activity.RecyclerViewActivity;

/**
 * Receives the ranges that a drag selection changes. Kind 15 belongs to a RecyclerViewActivity:
 * each position in a changed range has its selection toggled through onFastScrollChanged.
 */
public final class HttpUrl {
    public final byte kind;
    public final Object target;

    public HttpUrl(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * start..end (both included) went into the range when isSelected is true, or left it.
     */
    public final void onSelectChange(int start, int end, boolean isSelected) {
        switch (kind) {
            default:
                RecyclerViewActivity activity = (RecyclerViewActivity) target;
                for (int position = start; position <= end; position++) {
                    activity.onFastScrollChanged(position);
                }
                return;
        }
    }
}
