package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the cloud screens that the Drive backup's index changed, so they reload it.
 */
public final class ChangeNotifier {
    private ChangeNotifier() {
    }

    public static void notifyChanged() {
        EventBus.getDefault().post(new CloudBackupChangedEvent());
    }
}
