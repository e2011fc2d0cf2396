package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches MediaStore for ZenroDorApplication (kind 0) and announces each change as a
 * ContentChangedEvent.
 */
public final class MediaObserver extends ContentObserver {
    public final byte kind;

    public MediaObserver(Handler handler, byte kind) {
        super(handler);
        this.kind = kind;
    }

    @Override
    public final void onChange(boolean selfChange) {
        EventBus.getDefault().post(new ContentChangedEvent());
    }
}
