/*
 * Checks a result map's "hashCode" string against the target's hash and, on a match, queues a
 * ListenerTask on the target's executor. The task is tagged 11 when mode is 0 and 12 for any other
 * mode. A null map or a missing, empty or different value queues nothing.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

public final class HashMatchListener implements MapResultListener {
    public final byte mode;
    public final HashTarget target;

    public HashMatchListener(HashTarget text, byte type) {
        mode = type;
        target = text;
    }

    @Override
    public final void onResult(Object obj, Map map) {
        HashTarget current = target;
        switch (mode) {
            case 0:
                if (map != null) {
                    String str = (String) map.get("hashCode");
                    // TextUtils.isEmpty also covers a null entry, so a map without "hashCode" is
                    // ignored.
                    if (!TextUtils.isEmpty(str) && str.equals(current.hash)) {
                        ListenerTask task = new ListenerTask(this, (byte) 11);
                        current.executor.execute(task);
                    }
                }
                return;

            default:
                if (map != null) {
                    String str = (String) map.get("hashCode");
                    if (!TextUtils.isEmpty(str) && str.equals(current.hash)) {
                        ListenerTask task = new ListenerTask(this, (byte) 12);
                        current.executor.execute(task);
                    }
                }
                return;
        }
    }
}
